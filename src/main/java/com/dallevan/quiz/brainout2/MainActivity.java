package com.dallevan.quiz.brainout2;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.player.UnityPlayer;

/** The launcher: holds the Unity player view, inside a container that splash views may sit beside. */
public class MainActivity extends AppCompatActivity {
    private UnityPlayer unityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        unityPlayer = new UnityPlayer(this);
        FrameLayout container = new FrameLayout(this);
        container.addView(unityPlayer);
        setContentView(container);
    }
}

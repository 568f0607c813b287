// Stand-in for the Unity player's back-press callback type (backpress.BackPressedCallback, part of the Unity
// engine, not rebuilt): the marker type that com.unity3d.player.RunnableCallback implements.
package backpress;

public interface BackPressedCallback {
}

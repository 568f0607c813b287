/*
 * Static helpers that act on UnityPlayer.currentActivity: install a downloaded APK, open a store
 * page, show dialogs and toasts, and share an image. installApk and shareImage turn files into
 * content URIs through FileProvider with the authority "<package>.UTFileProvider". Every activity
 * launch goes through startActivitySafely or startActivityForResultSafely, which log the call and
 * skip a null intent. installApk branches on SDK level. Below O it launches the installer
 * directly. From O on it first checks canRequestPackageInstalls and, when that is refused, shows a
 * dialog whose button opens the unknown-sources settings screen.
 */
package com.unity3d.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class NativeAPI {
    /**
     * Request code passed with the unknown-app-sources settings intent, so the result comes back
     * to the activity's onActivityResult under this code.
     */
    public static final int REQUEST_CODE_UNKNOWN_APP = 114514;

    @SuppressLint("QueryPermissionsNeeded")
    public static void installApk() {
        Activity activity = UnityPlayer.currentActivity;
        String authority = activity.getPackageName() + ".UTFileProvider";
        // The APK must already sit at <external files>/data/install.apk; when it is absent the
        // method returns without any prompt.
        File file = new File(activity.getExternalFilesDir("data"), "install.apk");
        Logger.debug("packageName: " + activity.getApplicationContext().getPackageName());
        Logger.debug("SdkVersion: " + Build.VERSION.SDK_INT);
        Logger.debug("file.exists(): " + file.exists());
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        boolean hasHandler = false;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.setDataAndType(FileProvider.getUriForFile(activity.getApplicationContext(), authority, file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // Launches only when some activity resolves the intent, so a missing installer ends in
            // a silent return instead of ActivityNotFoundException.
            if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                hasHandler = true;
            }
            if (!hasHandler) {
                return;
            }
            startActivitySafely(activity, intent);
        } else if (!activity.getPackageManager().canRequestPackageInstalls()) {
            // From O on, installing needs the per-app unknown-sources permission. In this branch
            // the method ends after showing the dialog, so no install starts in this call.
            Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getApplicationContext().getPackageName()));
            Logger.debug("RequestUnknownAppIntent: " + settingsIntent);
            dialog("安装应用授权", "请在系统设置中开启\"允许来自此来源的应用\", 以进行更新游戏", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Runs only when the user taps the dialog's positive button.
                    startActivityForResultSafely(activity, settingsIntent, NativeAPI.REQUEST_CODE_UNKNOWN_APP);
                }
            });
        } else {
            intent.setDataAndType(FileProvider.getUriForFile(activity.getApplicationContext(), authority, file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The same query runs again on the next line; the first result is used only for
            // logging.
            Logger.debug("queryIntentActivities.size() -> " + activity.getPackageManager().queryIntentActivities(intent, 0).size());
            if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                hasHandler = true;
            }
            if (!hasHandler) {
                Logger.warn("NoInstallApk " + intent);
                return;
            }
            Logger.info("InstallApk: " + intent);
            startActivitySafely(activity, intent);
        }
    }

    public static void openAppStore(String appId, String storePackage) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?referrer=utm_source%3D" + UnityPlayer.currentActivity.getApplicationContext().getPackageName() + "&id=" + appId));
            Logger.info(intent);
            if (storePackage != null) {
                intent.setPackage(storePackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(UnityPlayer.currentActivity, intent);
        } catch (Exception e) {
            Logger.warn("Open AppStore Error:" + e);
        }
    }

    /**
     * The positive button invokes onClickListener, which is how installApk chains into the
     * settings screen.
     */
    public static void dialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
        Logger.info(title, message);
        new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle(title).setMessage(message).setPositiveButton("确定", onClickListener).show();
    }

    /**
     * With a null listener the positive button only dismisses the dialog.
     */
    public static void dialog(String title, String message) {
        Logger.info(title, message);
        new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
    }

    public static void message(String text) {
        Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares the file at path through a chooser. The path must lie under a location the
     * FileProvider is configured for, or getUriForFile throws IllegalArgumentException.
     */
    public static void shareImage(String path) {
        Activity activity = UnityPlayer.currentActivity;
        File file = new File(path);
        Logger.info(file, "exists", file.exists());
        Uri uriForFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".UTFileProvider", file);
        ContentResolver contentResolver = activity.getContentResolver();
        // The name is the current millis plus a random 1000–2000, followed by the extension for
        // the URI's MIME type. For example, millis 1000000 and random 0.5 give 1000000 + round(1.5
        // × 1000) = 1001500, which becomes "1001500.png" for image/png. It is used only in the log
        // line below.
        String displayName = String.format("%s.%s", System.currentTimeMillis() + Math.round((Math.random() + 1.0d) * 1000.0d), MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uriForFile)));
        // Stays -1 when opening or reading the stream throws, which the log then shows.
        int available = -1;
        try {
            InputStream inputStream = contentResolver.openInputStream(uriForFile);
            available = inputStream.available();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.info("file: " + file + " - " + file.exists(), "contentUri: " + uriForFile, "displayName: " + displayName, "available: " + available);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        // Without this grant the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uriForFile, "image/*");
        intent.putExtra("android.intent.extra.STREAM", uriForFile);
        intent.setType("image/*");
        // A null chooser title leaves the system default in place.
        startActivitySafely(activity, Intent.createChooser(intent, null));
    }

    /**
     * Logs the call through the SafeDK logger first, so the log entry appears even when intent is
     * null and nothing starts.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}

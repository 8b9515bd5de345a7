package com.selreno.mlauncher.activity;

import java.io.File;

/**
 * Download callback of InfoApp. ArgsTask id 0 runs it on the main thread once the APK is in the
 * cache dir.
 */
public final class InfoAppDownloadCallback {
    public final InfoApp activity;

    public InfoAppDownloadCallback(InfoApp activity) {
        this.activity = activity;
    }

    /**
     * Starts the system install of the downloaded APK.
     */
    public static void onDownloadComplete(InfoAppDownloadCallback callback, File apk) {
        InfoApp.installApk(callback.activity, apk);
    }
}

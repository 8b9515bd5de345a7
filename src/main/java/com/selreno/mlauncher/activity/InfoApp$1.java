package com.selreno.mlauncher.activity;

import java.io.File;

/**
 * Download callback of InfoApp. ArgsTask id 0 runs it on the main thread once the APK is in the
 * cache dir.
 */
public final class InfoApp$1 {
    public final InfoApp activity;

    public InfoApp$1(InfoApp activity) {
        this.activity = activity;
    }

    /**
     * Starts the system install of the downloaded APK.
     */
    public static void onDownloadComplete(InfoApp$1 callback, File apk) {
        InfoApp.installApk(callback.activity, apk);
    }
}

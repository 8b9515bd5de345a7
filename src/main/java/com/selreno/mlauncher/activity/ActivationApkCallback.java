package com.selreno.mlauncher.activity;

import android.widget.TextView;

import com.selreno.mlauncher.R;

import java.io.File;

/**
 * APK download callback of Activation. ActivityDispatchTask id 0 runs it on the main thread.
 */
public final class ActivationApkCallback {
    public final Activation activity;
    public final File file;

    public ActivationApkCallback(Activation activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    /**
     * Starts the system install of the downloaded APK.
     */
    public static void invokeCallback(ActivationApkCallback callback) {
        TextView status = callback.activity.findViewById(R.id.activationStatus);
        if (status != null) status.setText("Download concluído. Instalando...");
        InfoApp.installApk(callback.activity, callback.file);
    }
}

package com.selreno.mlauncher.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.selreno.mlauncher.R;

import java.io.File;

/**
 * Logo download callback of Activation. ActivityDispatchTask id 1 runs it on the main thread.
 */
public final class ActivationLogoCallback {
    public final Activation activity;
    public final File file;

    public ActivationLogoCallback(Activation activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    /**
     * Shows the downloaded logo. A file that does not decode leaves the view as it was.
     */
    public static void invokeCallback(ActivationLogoCallback callback) {
        try {
            ImageView logo = callback.activity.findViewById(R.id.activationLogo);
            Bitmap bitmap = BitmapFactory.decodeFile(callback.file.getAbsolutePath());
            if (logo != null && bitmap != null) {
                logo.setImageBitmap(bitmap);
            }
        } catch (Throwable ignored) {}
    }
}

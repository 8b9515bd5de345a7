package com.selreno.mlauncher.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import java.io.File;

/**
 * Downloads the APK and the logo of one panel app (extra APP_ID), shows the logo and starts the
 * install.
 */
public class Activation extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        String pkg = getIntent().getStringExtra("APP_ID");
        if (pkg == null) pkg = "";

        // Room refuses queries on the main thread, so the row is read on a background thread.
        new Thread(new ArgsTask(1, this, pkg)).start();
    }

    /**
     * Runs on a background thread (ArgsTask id 1): reads the row of the package and downloads
     * its APK and its logo into the cache dir. Each callback then runs on the main thread.
     */
    public static void downloadApkAndLogo(Activation activity, String pkg) {
        ItemApp row;
        try {
            row = AppDatabase.getInstance(activity).appDao().getAppByPackage(pkg);
        } catch (Throwable t) {
            row = null;
        }
        if (row == null) {
            setStatus(activity, "Aplicativo não encontrado no painel.");
            return;
        }
        setStatus(activity, "Baixando...");

        File apk = new File(activity.getCacheDir(), pkg + ".apk");
        InfoApp.download(row.url_app, apk,
                new ActivityDispatchTask(new ActivationApkCallback(activity, apk), 0),
                () -> setStatus(activity, "Falha ao baixar o aplicativo."));

        File png = new File(activity.getCacheDir(), pkg + ".png");
        InfoApp.download(row.img_app, png,
                new ActivityDispatchTask(new ActivationLogoCallback(activity, png), 1),
                () -> setStatus(activity, "Falha ao baixar o logo."));
    }

    private static void setStatus(Activation activity, String text) {
        activity.runOnUiThread(() -> {
            TextView status = activity.findViewById(R.id.activationStatus);
            if (status != null) status.setText(text);
        });
    }
}

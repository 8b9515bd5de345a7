package com.selreno.mlauncher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.meusapps.banco.AppActionHelper;

/**
 * The store entry. Like Splash it shows its layout for a moment, then opens the device's store
 * app (Play Store) and finishes.
 */
public class LojaActivity extends AppCompatActivity {

    private static final String STORE_PACKAGE = "com.android.vending";

    /**
     * Static entry point for ActivityDispatchTask id 2, so the delayed Runnable can reach the
     * private method.
     */
    public static void invokeDelayedTask(LojaActivity loja) {
        loja.abrirLoja();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // hide status bar
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // sticky immersive mode without system bars
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_loja);

        new Handler(Looper.getMainLooper()).postDelayed(
            new ActivityDispatchTask(this, 2),
            3000  // 3 seconds
        );
    }

    /**
     * Opens the store app (the TV entry first, then the normal one). Without a store a toast
     * says so. The activity finishes either way.
     */
    private void abrirLoja() {
        if (!AppActionHelper.launch(this, STORE_PACKAGE, null)) {
            Toast.makeText(getApplicationContext(), "Nenhuma loja de aplicativos encontrada neste aparelho.", Toast.LENGTH_LONG).show();
        }
        finish();
    }
}

package com.selreno.mlauncher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.selreno.mlauncher.R;

/**
 * Shown at launch. After a fixed delay it records in preferences that the splash was shown, then
 * hands over to MainActivity1.
 */
public class Splash extends AppCompatActivity {

    /**
     * This method calls the sub-method which saves the client status
     * in the shared preferences.
     */
    private void salvarClienteSetupDelayed() {
        // Run the subroutine to save the client status
        salvarClienteSetup(this);
    }

    /**
     * Static entry point for ActivityDispatchTask's default case, so the delayed Runnable can
     * reach the private method.
     */
    public static void runSalvarClienteSetup(Splash splash) {
        splash.salvarClienteSetupDelayed();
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

        // Set content view
        setContentView(R.layout.splash);

        // Id 3 matches no explicit case in ActivityDispatchTask. It falls to the default case,
        // which expects a Splash target and calls runSalvarClienteSetup.
        new Handler(Looper.getMainLooper()).postDelayed(
            new ActivityDispatchTask(this, 3),
            7000  // 7 seconds
        );
    }

    /**
     * This method saves a shared preference which records that the splash
     * screen was shown. Once done, the user is redirected to the
     * MainActivity1.
     *
     * @param context The context used to obtain the shared preferences
     */
    public void salvarClienteSetup(Context context) {
        // obtain shared preference
        SharedPreferences prefs =
            context.getSharedPreferences("ClienteSetup", MODE_PRIVATE);
        // get shared preferences editor and set splash value
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("splash", true);
        // apply() writes to disk in the background and reports no failure, but the value is
        // visible in memory right away for this process.
        editor.apply();

        // start new main activity and delete current
        startActivity(new Intent(this, MainActivity1.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity1 does not
        // return here.
        finish();
    }
}

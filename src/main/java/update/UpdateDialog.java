package update;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.selreno.mlauncher.activity.InfoApp;

/**
 * The forced-update dialog: it cannot be dismissed, and its button opens InfoApp for the
 * launcher's own package with UPDATE_REQUIRED set.
 */
public final class UpdateDialog {

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Atualização necessária")
                .setMessage("Uma nova versão do launcher está disponível. É preciso atualizar para continuar.")
                .setCancelable(false)
                .setPositiveButton("Atualizar", (dialog, which) -> {
                    Intent intent = new Intent(activity, InfoApp.class);
                    intent.putExtra("APP_ID", activity.getPackageName());
                    intent.putExtra("UPDATE_REQUIRED", true);
                    activity.startActivity(intent);
                })
                .show();
    }
}

// A stand-in for the sports library (com.diegodev.apidesportes), which no registry serves.
package com.diegodev.apidesportes.jogos;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the token the launcher saved in ApiEsporteBrPrefs/token before opening this screen.
 */
public class ActivityEsporte extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = getSharedPreferences("ApiEsporteBrPrefs", MODE_PRIVATE).getString("token", "");

        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(24);
        text.setText("Esportes\nToken: " + token);
        setContentView(text);
    }
}

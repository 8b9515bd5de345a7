package com.selreno.mlauncher.activity.teste;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.GsonBuilder;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import java.util.List;

/**
 * Test screen: shows the rows of the apps table as indented JSON.
 */
public class JsonViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_json_viewer);
        TextView jsonText = findViewById(R.id.jsonText);

        // Room refuses queries on the main thread, so the rows are read on a background thread
        // and the text is set on the UI thread.
        new Thread(() -> {
            try {
                List<ItemApp> apps = AppDatabase.getInstance(this).appDao().getAllApps();
                String json = new GsonBuilder().setPrettyPrinting().create().toJson(apps);
                runOnUiThread(() -> jsonText.setText(json));
            } catch (Throwable ignored) {
                runOnUiThread(() -> jsonText.setText("Erro ao ler o banco de dados."));
            }
        }).start();
    }
}

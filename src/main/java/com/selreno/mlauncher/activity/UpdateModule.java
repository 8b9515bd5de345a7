package com.selreno.mlauncher.activity;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import core.ConfigLoader;

public final class UpdateModule {

    private UpdateModule() {
    }

    /**
     * Stores the panel's HTTP Date as São Paulo local time in ClienteSetup/hora_rede
     * ("dd/MM/yyyy HH:mm:ss"). Blocks on the network; a failure stores nothing.
     */
    public static void salvarHoraRedeSaoPaulo(Context context) {
        try {
            HttpURLConnection conn =
                    (HttpURLConnection) new URL(ConfigLoader.baseUrl(context)).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            long date;
            try {
                // Any status will do (the panel may answer 404 for its root); only the header counts.
                conn.getResponseCode();
                date = conn.getDate();
            } finally {
                conn.disconnect();
            }
            if (date == 0) {
                return;
            }

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt", "BR"));
            format.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
            context.getSharedPreferences("ClienteSetup", Context.MODE_PRIVATE)
                    .edit()
                    .putString("hora_rede", format.format(new Date(date)))
                    .apply();
        } catch (Throwable ignored) {
        }
    }
}

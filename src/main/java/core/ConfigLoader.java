package core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selreno.mlauncher.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the panel server. {@code panel} is the panel setting (R.string.panel_url unless a
 * test sets it); {@code domain} is the address the panel hands out, and wins once it is set.
 */
public final class ConfigLoader {

    public static volatile String domain;
    public static volatile String panel;

    // The ClienteSetup keys the launcher reads; other keys of config.json are ignored.
    private static final String[] KEYS = {"imageUrls", "versionUpdate", "api_token_esportes"};

    private ConfigLoader() {
    }

    /** The domain when it is not blank, else the panel setting (may be null). */
    public static String baseUrl() {
        String d = domain;
        if (d != null && !d.trim().isEmpty()) {
            return d.trim();
        }
        return panel;
    }

    /** Same as {@link #baseUrl()}, after taking the panel setting from the resources if it is still unset. */
    public static String baseUrl(Context context) {
        if (panel == null) {
            panel = context.getString(R.string.panel_url);
        }
        return baseUrl();
    }

    /**
     * Reads {@code <baseUrl>/config.json} on a new thread (the caller is the main thread, where
     * Android forbids network) and stores its values in ClienteSetup. Returns the started thread.
     */
    public static Thread load(Context context) {
        final String url = baseUrl(context) + "/config.json";
        Thread thread = new Thread(() -> fetchConfig(context, url), "config-loader");
        thread.start();
        return thread;
    }

    private static void fetchConfig(Context context, String url) {
        try {
            JsonObject config = JsonParser.parseString(get(url)).getAsJsonObject();
            SharedPreferences.Editor editor =
                    context.getSharedPreferences("ClienteSetup", Context.MODE_PRIVATE).edit();
            for (String key : KEYS) {
                JsonElement value = config.get(key);
                if (value != null && value.isJsonPrimitive()) {
                    editor.putString(key, value.getAsString());
                }
            }
            editor.apply();
        } catch (Throwable ignored) {
            // Painel fora do ar ou JSON inválido: fica o que já estava salvo.
        }
    }

    /** HTTP GET as UTF-8 text; a status outside 2xx throws IOException. */
    public static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " em " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}

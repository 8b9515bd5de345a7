/*
 * Shows one package's panel row and lets the user install, update, open or uninstall it. onCreate
 * starts a thread that reads the row, then posts InfoAppDispatchTask id 0 to fill the screen;
 * onResume posts id 1 to recheck the buttons. The volatile app and loaded fields are the only
 * state shared between that thread and the UI. The action button opens an installed app that is
 * not flagged for update; otherwise it downloads the APK into the cache dir and passes it through
 * ArgsTask id 0 to InfoAppDownloadCallback, which calls installApk.
 */
package com.selreno.mlauncher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.meusapps.banco.AppActionHelper;
import com.selreno.mlauncher.meusapps.banco.AppDao;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the panel's row of one package (extra APP_ID) with a button that installs, updates or
 * opens it, and one that uninstalls it.
 */
public class InfoApp extends AppCompatActivity {

    /**
     * Lets background work hand results back to the UI thread; loadApp and onResume both post
     * through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Never null after onCreate: a missing extra becomes an empty string, which isInstalled treats
     * as not installed.
     */
    private String pkg;
    private boolean updateRequired;
    /** Written by the background read, read on the UI thread after InfoAppDispatchTask(0). */
    private volatile ItemApp app;
    /**
     * Tells "still loading" apart from "not in the panel" while app is null; onActionClick shows a
     * different message for each.
     */
    private volatile boolean loaded = false;

    private ImageView infoLogo;
    private TextView infoName, infoDescricao, infoVersion, infoStatus;
    private Button btnAction, btnUninstall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_app);

        pkg = getIntent().getStringExtra("APP_ID");
        if (pkg == null) pkg = "";
        updateRequired = getIntent().getBooleanExtra("UPDATE_REQUIRED", false);

        infoLogo = findViewById(R.id.infoLogo);
        infoName = findViewById(R.id.infoName);
        infoDescricao = findViewById(R.id.infoDescricao);
        infoVersion = findViewById(R.id.infoVersion);
        infoStatus = findViewById(R.id.infoStatus);
        btnAction = findViewById(R.id.btnAction);
        btnUninstall = findViewById(R.id.btnUninstall);

        btnAction.setOnClickListener(this::onActionClick);
        btnUninstall.setOnClickListener(this::onUninstallClick);

        // Room refuses queries on the main thread.
        new Thread(this::loadApp).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The package may have been installed or removed while we were away.
        mainHandler.post(new InfoAppDispatchTask(this, 1));
    }

    private void loadApp() {
        try {
            // Any exception counts the same as a missing row.
            app = AppDatabase.getInstance(this).appDao().getAppByPackage(pkg);
        } catch (Throwable ignored) {
            app = null;
        }
        // Written after app, so any thread that sees loaded true also sees the final value of app.
        loaded = true;
        mainHandler.post(new InfoAppDispatchTask(this, 0));
    }

    /**
     * Static entry point for InfoAppDispatchTask id 0: fills the screen from the row.
     */
    public static void invokeUpdateUi(InfoApp infoApp) {
        infoApp.updateUi();
    }

    /**
     * Static entry point for InfoAppDispatchTask's other ids: refreshes the buttons.
     */
    public static void invokeRefreshUi(InfoApp infoApp) {
        infoApp.refreshButtons();
    }

    private void updateUi() {
        ItemApp row = app;
        if (row == null) {
            infoName.setText(pkg);
            infoDescricao.setText("");
            infoVersion.setText("");
            infoLogo.setImageResource(R.drawable.icon_appnotfound);
            infoStatus.setText("Aplicativo não encontrado no painel.");
        } else {
            infoName.setText(row.name != null ? row.name : pkg);
            infoDescricao.setText(row.descricao_app != null ? row.descricao_app : "");
            // For example, version_app "2.1" is shown as "Versão 2.1"; a null version leaves the
            // field blank.
            infoVersion.setText(row.version_app != null ? "Versão " + row.version_app : "");
            infoStatus.setText("");
            loadLogo(row.img_app);
        }
        refreshButtons();
    }

    private void loadLogo(String url) {
        try {
            if (url == null || url.trim().isEmpty()) {
                infoLogo.setImageResource(R.drawable.icon_appnotfound);
                return;
            }
            Glide.with(this)
                    .load(url.trim())
                    .error(R.drawable.icon_appnotfound)
                    .into(infoLogo);
        } catch (Throwable ignored) {
            infoLogo.setImageResource(R.drawable.icon_appnotfound);
        }
    }

    private void refreshButtons() {
        boolean installed = isInstalled();
        // Not installed gives install, installed and flagged gives update, otherwise open;
        // onActionClick makes the same choice.
        if (!installed) {
            btnAction.setText("Instalar");
        } else if (updateRequired) {
            btnAction.setText("Atualizar");
        } else {
            btnAction.setText("Abrir");
        }
        // Uninstalling only makes sense for a package that is present.
        btnUninstall.setVisibility(installed ? View.VISIBLE : View.GONE);
    }

    private boolean isInstalled() {
        if (pkg.isEmpty()) return false;
        try {
            // Flags 0 just checks that the package exists; NameNotFoundException means it is
            // absent.
            getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void onActionClick(View view) {
        // A null version makes launch skip its version comparison, so any installed version opens.
        if (isInstalled() && !updateRequired) {
            if (!AppActionHelper.launch(this, pkg, null)) {
                infoStatus.setText("Não foi possível abrir o aplicativo.");
            }
            return;
        }
        ItemApp row = app;
        if (row == null) {
            // A null row before loaded is set means the read has not finished yet.
            infoStatus.setText(loaded ? "Aplicativo não encontrado no painel." : "Carregando...");
            return;
        }
        if (row.url_app == null || row.url_app.trim().isEmpty()) {
            infoStatus.setText("Link de download indisponível.");
            return;
        }

        // Named after the package inside the cache dir, where installApk's FileProvider looks; a
        // later download overwrites it.
        File apk = new File(getCacheDir(), pkg + ".apk");
        InfoAppDownloadCallback callback = new InfoAppDownloadCallback(this);
        // Disabled so a second click cannot start a second download into the same file; both
        // callbacks enable it again.
        btnAction.setEnabled(false);
        infoStatus.setText("Baixando...");
        download(row.url_app.trim(), apk,
                () -> {
                    btnAction.setEnabled(true);
                    infoStatus.setText("Download concluído. Instalando...");
                    new ArgsTask(0, callback, apk).run();
                },
                () -> {
                    btnAction.setEnabled(true);
                    infoStatus.setText("Falha no download. Tente novamente.");
                });
    }

    private void onUninstallClick(View view) {
        new ActivityArgsTask(this, AppDatabase.getInstance(this).appDao(), pkg, 0).run();
    }

    /**
     * Asks the system to uninstall the package. The panel's row stays in the database (it
     * describes the panel's app, not what is installed), so the dao is not touched.
     */
    public static void uninstallApp(InfoApp activity, AppDao dao, String pkg) {
        try {
            // The "package:" URI names the package that ACTION_DELETE should remove.
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
            activity.startActivity(intent);
        } catch (Throwable t) {
            Toast.makeText(activity, "Não foi possível desinstalar o aplicativo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the system install of a downloaded APK through our FileProvider (the file must lie
     * in the cache dir). Used by InfoAppDownloadCallback and ActivationApkCallback.
     */
    static void installApk(Activity activity, File apk) {
        try {
            // The authority must match the provider declared for this app, or getUriForFile throws
            // and the toast is shown.
            Uri uri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Lets the installer read the content URI, since it cannot read this app's cache dir
            // directly.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Throwable t) {
            Toast.makeText(activity, "Não foi possível iniciar a instalação.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The one download routine of InfoApp and Activation: fetches url into target on a new
     * thread, then posts onSuccess or onFailure to the main thread. A non-2xx answer or any error
     * is a failure, and a partial file is deleted.
     */
    static void download(String url, File target, Runnable onSuccess, Runnable onFailure) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = false;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Fails after 15 s without a connection or 30 s without data, so a stalled server
                // cannot hold the thread indefinitely.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                int code = conn.getResponseCode();
                // Any status outside 200 to 299, such as 404 or a redirect that was not followed,
                // leaves ok false.
                if (code >= 200 && code < 300) {
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(target)) {
                        // Copies in 8 KB chunks, so the whole APK is never held in memory.
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Set only after try-with-resources has closed both streams, so an error while
                    // flushing or closing still counts as a failure.
                    ok = true;
                }
            } catch (Throwable ignored) {
                ok = false;
            } finally {
                if (conn != null) conn.disconnect();
            }
            // On failure the target is deleted even when it is an older complete file, so no stale
            // APK is left behind.
            if (!ok) target.delete();
            // Exactly one of the two callbacks runs, and it runs on the main thread, so it may
            // touch views.
            main.post(ok ? onSuccess : onFailure);
        }, "download").start();
    }
}

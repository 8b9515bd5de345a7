package com.selreno.mlauncher.meusapps.banco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selreno.mlauncher.activity.InfoApp;

/**
 * What a click on an app does: open it when it is installed and up to date, else show InfoApp.
 */
public final class AppActionHelper {

    private AppActionHelper() {
    }

    /**
     * Starts the package when it is installed and version is null or equals its versionName.
     * The TV (leanback) entry is preferred over the normal one. Returns false when nothing started.
     */
    public static boolean launch(Context context, String pkg, String version) {
        if (context == null || pkg == null || pkg.trim().isEmpty()) return false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkg, 0);
            if (version != null && !version.equals(info.versionName)) return false;
            Intent intent = pm.getLeanbackLaunchIntentForPackage(pkg);
            if (intent == null) intent = pm.getLaunchIntentForPackage(pkg);
            if (intent == null) return false;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Click on a tile. A tile without a package does nothing.
     */
    public static void handleAppClick(Context context, int appid, String pacote, String version) {
        if (context == null || pacote == null || pacote.trim().isEmpty()) return;
        if (launch(context, pacote, version)) return;

        // Same extras as MainActivity1.openAppInfo: UPDATE_REQUIRED when installed in another version.
        boolean updateRequired = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pacote, 0);
            updateRequired = version != null && !version.equals(info.versionName);
        } catch (Throwable ignored) {
            // não instalado
        }
        try {
            Intent intent = new Intent(context, InfoApp.class);
            intent.putExtra("APP_ID", pacote);
            intent.putExtra("UPDATE_REQUIRED", updateRequired);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }
}

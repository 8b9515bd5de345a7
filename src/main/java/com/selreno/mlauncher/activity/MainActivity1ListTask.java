/*
 * Carries a MainActivity1, a list and a PackageManager into a Runnable so that one of two
 * app-loading calls can run later, possibly on another thread. Id 0 loads apps from the database,
 * and any other id loads the clicked apps, each with the same three values.
 */
package com.selreno.mlauncher.activity;

import android.content.pm.PackageManager;

import java.util.ArrayList;

public final class MainActivity1ListTask implements Runnable {

    public final MainActivity1 mainActivity;
    public final ArrayList arrayList;
    public final PackageManager packageManager;
    public final int id;

    public MainActivity1ListTask(MainActivity1 mainActivity,
                             ArrayList arrayList,
                             PackageManager packageManager,
                             int id) {
        this.id = id;
        this.mainActivity = mainActivity;
        this.arrayList = arrayList;
        this.packageManager = packageManager;
    }

    @Override
    public void run() {
        // Only 0 is tested, so ids such as 1 or 5 all reach invokeLoadClickedApps.
        switch (id) {
            case 0:
                MainActivity1.invokeLoadDatabaseApps(mainActivity, arrayList, packageManager);
                return;
            default:
                MainActivity1.invokeLoadClickedApps(mainActivity, arrayList, packageManager);
        }
    }
}

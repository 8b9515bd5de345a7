/*
 * Runs one of seventeen MainActivityVeio actions, picked by an id fixed at construction, when
 * posted as a Runnable.
 */
package com.selreno.mlauncher.activity;

public final class MainActivityVeioTask implements Runnable {
    public final MainActivityVeio mainActivity;
    public final int id;

    public MainActivityVeioTask(MainActivityVeio mainActivity, int id) {
        this.id = id;
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        // Ids 0-15 each map to one action, and any other value calls invokeCheckDomain. The ids
        // differ from MainActivity1Task for the same actions (permicao is 6 here but the default
        // there), so they cannot be shared.
        switch (this.id) {
            case 0: MainActivityVeio.invokeBanners(mainActivity); return;
            case 1: MainActivityVeio.invokeUpdateCheck(mainActivity); return;
            case 2: MainActivityVeio.invokeOpenJsonViewer(mainActivity); return;
            case 3: MainActivityVeio.invokeCheckPermission(mainActivity); return;
            case 4: MainActivityVeio.invokeStartUpdateThread(mainActivity); return;
            case 5: MainActivityVeio.invokeVersionCheck(mainActivity); return;
            // Ids 6, 10 and 13 call instance methods directly, while every other id goes through a
            // static invoke method.
            case 6: mainActivity.permicao(); return;
            case 7: MainActivityVeio.invokeSplashCheck(mainActivity); return;
            case 8: MainActivityVeio.invokeDefaultLauncherCheck(mainActivity); return;
            case 9: MainActivityVeio.invokeLoadFixedApps(mainActivity); return;
            case 10: mainActivity.recreate(); return;
            case 11: MainActivityVeio.invokeEsportes(mainActivity); return;
            case 12: MainActivityVeio.invokeOpenSettings(mainActivity); return;
            case 13: mainActivity.init(); return;
            case 14: MainActivityVeio.invokeSetupData(mainActivity); return;
            case 15: MainActivityVeio.invokeUpdateWifiIcon(mainActivity); return;
            default:
                MainActivityVeio.invokeCheckDomain(mainActivity);
         }
     }
}

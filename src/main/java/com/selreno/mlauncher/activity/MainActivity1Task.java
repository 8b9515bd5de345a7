/*
 * Runs one of seventeen MainActivity1 actions, picked by an id fixed at construction, when posted
 * as a Runnable. Ids 0 to 15 each map to one call, and any other id runs permicao.
 */
package com.selreno.mlauncher.activity;

public final class MainActivity1Task implements Runnable {
    public final MainActivity1 mainActivity;
    public final int id;

    public MainActivity1Task(MainActivity1 mainActivity, int id) {
        this.id = id;
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        // Ids 4, 9 and the default call instance methods (init, recreate, permicao) directly,
        // while the rest go through static invoke methods. The numbering differs from
        // MainActivityVeioTask, for example init is 4 here but 13 there.
        switch (this.id) {
            case 0:
                MainActivity1.invokeBanners(mainActivity);
                return;
            case 1:
                MainActivity1.invokeUpdateCheck(mainActivity);
                return;
            case 2:
                MainActivity1.invokeOpenJsonViewer(mainActivity);
                return;
            case 3:
                MainActivity1.invokeCheckPermission(mainActivity);
                return;
            case 4:
                mainActivity.init();
                return;
            case 5:
                MainActivity1.invokeStartUpdateThread(mainActivity);
                return;
            case 6:
                MainActivity1.invokeVersionCheck(mainActivity);
                return;
            case 7:
                MainActivity1.invokeSplashCheck(mainActivity);
                return;
            case 8:
                MainActivity1.invokeDefaultLauncherCheck(mainActivity);
                return;
            case 9:
                mainActivity.recreate();
                return;
            case 10:
                MainActivity1.invokeLoadFixedApps(mainActivity);
                return;
            case 11:
                MainActivity1.invokeEsportes(mainActivity);
                return;
            case 12:
                MainActivity1.invokeOpenSettings(mainActivity);
                return;
            case 13:
                MainActivity1.invokeSetupData(mainActivity);
                return;
            case 14:
                MainActivity1.invokeUpdateWifiIcon(mainActivity);
                return;
            case 15:
                MainActivity1.invokeCheckDomain(mainActivity);
                return;
            // Any id above 15 or below 0, for example 16 or -1, runs permicao.
            default:
                mainActivity.permicao();
        }
    }
}

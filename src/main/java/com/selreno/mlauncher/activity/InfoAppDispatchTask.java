/*
 * Runs one of two UI calls on an InfoApp when posted. Id 0 runs invokeUpdateUi, and every other id
 * runs invokeRefreshUi.
 */
package com.selreno.mlauncher.activity;

public final class InfoAppDispatchTask implements Runnable {
    public final InfoApp infoApp;
    public final int id;

    public InfoAppDispatchTask(InfoApp infoApp, int id) {
        this.id = id;
        this.infoApp = infoApp;
    }

    @Override
    public void run() {
        switch (id) {
            case 0:
                InfoApp.invokeUpdateUi(infoApp);
                return;

            default:
                InfoApp.invokeRefreshUi(infoApp);
        }
    }
}

/*
 * Passes a string to one of two MainActivity1 calls when run. Id 0 saves it as the esportes token,
 * and any other id sets it as the domain.
 */
package com.selreno.mlauncher.activity;

public final class MainActivity1TextTask implements Runnable {
    public final MainActivity1 mainActivity;
    public final String text;
    public final int caseIndex;

    public MainActivity1TextTask(MainActivity1 mainActivity, String text, int caseIndex) {
        this.caseIndex = caseIndex;
        this.mainActivity = mainActivity;
        this.text = text;
    }

    @Override
    public void run() {
        switch (caseIndex) {
            case 0:
                MainActivity1.invokeSaveEsportesToken(mainActivity, text);
                return;
            default:
                MainActivity1.invokeSetDomain(mainActivity, text);
        }
    }
}

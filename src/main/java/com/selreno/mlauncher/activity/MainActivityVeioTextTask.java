/*
 * Passes a string to one of two MainActivityVeio calls when run. It saves the string as a token or
 * applies it as the domain.
 */
package com.selreno.mlauncher.activity;

public final class MainActivityVeioTextTask implements Runnable {
    public final MainActivityVeio mainActivity;
    /**
     * The string is handed on unchanged, and is used as the token for id 0 and as the domain for
     * every other id.
     */
    public final String text;
    public final int id;

    public MainActivityVeioTextTask(MainActivityVeio mainActivity,
                        String text,
                        int id) {
        this.id = id;
        this.mainActivity = mainActivity;
        this.text = text;
    }

    @Override
    public void run() {
        // Id 0 passes text to invokeSaveEsportesToken; every other value calls invokeSetDomain. This
        // matches MainActivity1TextTask's numbering.
        switch (id) {
            case 0:
                MainActivityVeio.invokeSaveEsportesToken(
                        mainActivity,
                        text);
                return;

            default:
                MainActivityVeio.invokeSetDomain(
                        mainActivity,
                        text);
        }
    }
}

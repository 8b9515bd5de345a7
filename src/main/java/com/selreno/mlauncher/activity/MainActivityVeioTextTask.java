package com.selreno.mlauncher.activity;

public final class MainActivityVeioTextTask implements Runnable {
    public final MainActivityVeio mainActivity;
    public final String s;
    public final int id;

    public MainActivityVeioTextTask(MainActivityVeio mainActivity,
                        String s,
                        int id) {
        this.id = id;
        this.mainActivity = mainActivity;
        this.s = s;
    }

    @Override
    public void run() {
        // Id 0 passes s to invokeSaveEsportesToken; every other value calls invokeSetDomain. This
        // matches MainActivity1TextTask's numbering.
        switch (id) {
            case 0:
                MainActivityVeio.invokeSaveEsportesToken(
                        mainActivity,
                        s);
                return;

            default:
                MainActivityVeio.invokeSetDomain(
                        mainActivity,
                        s);
        }
    }
}

/*
 * Adapts the app-info and domain listener interfaces to a MainActivityVeio by sending each
 * callback's arguments to its static invoke method. It implements no collapse listener;
 * VeioObjectFactory handles that callback.
 */
package com.selreno.mlauncher.activity;

import appgrid.AppInfoListener;
import core.AppItem;
import listeners.DomainListener;

public final class MainActivityVeioListener implements AppInfoListener,
        DomainListener {
    public final MainActivityVeio mainActivity;

    public MainActivityVeioListener(MainActivityVeio mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onOpenAppInfo(AppItem item, boolean updateRequired) {
        MainActivityVeio.invokeOpenAppInfo(
                mainActivity,
                item, updateRequired);
    }

    @Override
    public void onDomainCheck(String domain) {
        MainActivityVeio.invokeDomainCheck(
                mainActivity,
                domain);
    }
}

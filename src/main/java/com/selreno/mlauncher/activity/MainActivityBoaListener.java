/*
 * Adapts the collapse, domain and app-info listener interfaces to a single MainActivityBoa,
 * sending each callback's arguments to its static invoke method with the activity first. Unlike
 * MainActivity1Listener, it does not implement ItemFocusListener.
 */
package com.selreno.mlauncher.activity;

import appgrid.AppInfoListener;
import core.AppItem;
import listeners.CollapseListener;
import listeners.DomainListener;

public final class MainActivityBoaListener implements
        CollapseListener, DomainListener, AppInfoListener {
    public final MainActivityBoa mainActivity;

    public MainActivityBoaListener(MainActivityBoa mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onOpenAppInfo(AppItem item, boolean updateRequired) {
        MainActivityBoa.invokeOpenAppInfo(mainActivity, item, updateRequired);
    }

    @Override
    public void onCollapse(AppItem item, boolean hasFocus) {
        MainActivityBoa.invokeCollapse(mainActivity, item, hasFocus);
    }

    @Override
    public void onDomainCheck(String domain) {
        MainActivityBoa.invokeDomainCheck(mainActivity, domain);
    }
}

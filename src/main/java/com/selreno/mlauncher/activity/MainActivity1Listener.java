/*
 * Adapts four listener interfaces to a single MainActivity1, sending each callback to a static
 * invoke method with the activity as the first argument. The callback parameters pass through
 * unchanged.
 */
package com.selreno.mlauncher.activity;

import appgrid.AppInfoListener;
import core.AppItem;
import focus.ItemFocusListener;
import listeners.CollapseListener;
import listeners.DomainListener;

public final class MainActivity1Listener implements CollapseListener, DomainListener, ItemFocusListener, AppInfoListener {

    public final MainActivity1 mainActivity;

    public MainActivity1Listener(MainActivity1 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onOpenAppInfo(AppItem item, boolean updateRequired) {
        MainActivity1.invokeOpenAppInfo(mainActivity, item, updateRequired);
    }

    @Override
    public void onCollapse(AppItem item, boolean hasFocus) {
        MainActivity1.invokeCollapse(mainActivity, item, hasFocus);
    }

    @Override
    public void onDomainCheck(String domain) {
        MainActivity1.invokeDomainCheck(mainActivity, domain);
    }

    /**
     * The focus callback goes to invokeExpandOnSelect, not to a focus method, so a focused item
     * can be expanded.
     */
    @Override
    public void onItemFocused(AppItem item, boolean hasFocus) {
        MainActivity1.invokeExpandOnSelect(mainActivity, item, hasFocus);
    }
}

package com.selreno.mlauncher.activity;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;

import core.AppItem;
import listeners.CollapseListener;

/**
 * Has no activity field, so onCollapse calls a MainActivityVeio static method that takes only the
 * item and the flag.
 */
public final class VeioObjectFactory implements CollapseListener,
        ObjectConstructor {
    @Override
    public void onCollapse(AppItem item, boolean hasFocus) {
        MainActivityVeio.invokeCollapse(item, hasFocus);
    }

    @Override
    public Object construct() {
        // Each call returns a new empty list, Gson's default for a list; nothing is cached here.
        return new ArrayList<>();
    }
}

package com.selreno.mlauncher.activity;

import android.view.View;

/**
 * The same launcher screen as MainActivity1; the dispatch classes reach it through the static
 * accessors it inherits.
 */
public class MainActivityBoa extends MainActivity1 {

    /**
     * The sports button (ActivityClickListener id 1).
     */
    public static void invokeButtonClick(MainActivityBoa activity, View view) {
        MainActivity1.invokeEsportesClick(activity, view);
    }
}

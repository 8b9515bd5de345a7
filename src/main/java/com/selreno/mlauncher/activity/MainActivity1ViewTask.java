/*
 * Runs one of three focus or display calls on a MainActivity1 and its RecyclerView when posted. Id
 * 0 focuses the first item and id 1 shows the grid.
 */
package com.selreno.mlauncher.activity;

import androidx.recyclerview.widget.RecyclerView;

public final class MainActivity1ViewTask implements Runnable {
    public final MainActivity1 mainActivity;
    public final RecyclerView gridView;
    public final int id;

    public MainActivity1ViewTask(MainActivity1 mainActivity, RecyclerView gridView, int id) {
        this.id = id;
        this.mainActivity = mainActivity;
        this.gridView = gridView;
    }

    @Override
    public void run() {
        switch(this.id) {
            case 0:
                MainActivity1.invokeFocusFirst(mainActivity, gridView);
                return;
            case 1:
                MainActivity1.invokeShowGrid(mainActivity, gridView);
                return;
            // Every id other than 0 or 1 uses invokeSafeFocusFirst.
            default:
                MainActivity1.invokeSafeFocusFirst(mainActivity, gridView);
        }
     }
}

/*
 * Runs scroll or focus helpers on a RecyclerView alone, with no activity, by calling static
 * methods of the activity classes. Ids 0 and 1 use MainActivity1, 2 uses MainActivityBoa, and 3
 * and any other id use MainActivityVeio.
 */
package com.selreno.mlauncher.activity;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewTask implements Runnable {

    public final RecyclerView view;
    public final int id;

    public RecyclerViewTask(RecyclerView view, int id) {
        this.id = id;
        this.view = view;
    }

    @Override
    public void run() {
        switch (id) {
            case 0:
                MainActivity1.invokeScrollFocus(view);
                return;

            case 1:
                MainActivity1.focusFirstStatic(view);
                return;

            case 2:
                MainActivityBoa.invokeScrollFocus(view);
                return;

            case 3:
                MainActivityVeio.invokeScrollFocus(view);
                return;

            // Ids 4 and above, and negative ids, focus the first item through MainActivityVeio.
            default:
                MainActivityVeio.focusFirstStatic(view);
        }
    }
}

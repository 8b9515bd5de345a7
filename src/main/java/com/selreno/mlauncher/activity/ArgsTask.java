package com.selreno.mlauncher.activity;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * ArgsTask runs tasks which have arguments
 */
public final class ArgsTask implements Runnable {
    public final int id;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Construct ArgsTask.
     *
     * @param firstArg first argument consisting of an object
     * @param secondArg second argument consisting of an object
     * @param id the case index
     */
    public ArgsTask(int id, Object firstArg, Object secondArg) {
        this.id = id;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // There is no activity field: the receiver travels in firstArg and the payload in
        // secondArg. A type mismatch throws ClassCastException at run time. Ids other than 0-4 run
        // MainActivityVeio.invokeMovePinnedPackages.
        switch (id) {
            case 0:
                // In this case firstArg is an InfoAppDownloadCallback instance, not an activity.
                InfoAppDownloadCallback.onDownloadComplete((InfoAppDownloadCallback) firstArg,
                        (File) secondArg);
                return;

            case 1:
                Activation.downloadApkAndLogo(
                        (Activation) firstArg,
                        (String) secondArg);
                return;

            case 2:
                MainActivity1.invokeMovePinnedPackages(
                        (MainActivity1) firstArg,
                        (ArrayList) secondArg);
                return;

            case 3:
                MainActivityBoa.invokeFocusFirst(
                        (MainActivityBoa) firstArg,
                        (RecyclerView) secondArg);
                return;

            case 4:
                MainActivityVeio.invokeFocusFirst(
                        (MainActivityVeio) firstArg,
                        (RecyclerView) secondArg);
                return;

            default:
                MainActivityVeio.invokeMovePinnedPackages(
                        (MainActivityVeio) firstArg,
                        (ArrayList) secondArg);
                return;
        }
    }
}

/*
 * Runs one of several calls on an activity, picked by an integer id, when posted as a Runnable.
 * The id, activity and two untyped arguments are fixed at construction, and run() casts them to
 * the types the chosen case expects. Ids 0 to 6 each name a case; any other id falls to the
 * default. The caller must pair each id with a matching activity subclass and argument types, or
 * the casts throw ClassCastException when run() executes.
 */
package com.selreno.mlauncher.activity;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.meusapps.banco.AppDao;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityArgsTask runs tasks which have arguments on AppCompatActivities.
 */
public final class ActivityArgsTask implements Runnable {
    /**
     * Picks the case in run(): 0 goes to InfoApp, 1 to 3 to MainActivity1, 4 to MainActivityBoa,
     * and 5, 6 and any other value to MainActivityVeio.
     */
    public final int id;
    public final AppCompatActivity activity;
    public final Object firstArg;
    /**
     * The second argument is a RecyclerView in every case except 0, where it is a String, and 6,
     * where it is a PackageManager.
     */
    public final Object secondArg;

    /**
     * Construct ActivityArgsTask.
     *
     * @param activity the activity to perform action on
     * @param firstArg  the first argument consisting of an object
     * @param secondArg  the second argument consisting of an object
     * @param id the case index
     */
    public ActivityArgsTask(AppCompatActivity activity, Object firstArg, Object secondArg, int id) {
        this.id = id;
        this.activity = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // Each case returns right after its call, so exactly one call runs per run().
        switch (id) {
            case 0:
                InfoApp.uninstallApp((InfoApp) activity,
                        (AppDao) firstArg,
                        (String) secondArg);
                return;

            case 1:
                MainActivity1.invokeFilterOtherApps(
                        (MainActivity1) activity,
                        (List) firstArg,
                        (RecyclerView) secondArg);
                return;

            case 2:
                MainActivity1.invokeApplyLoadedApps(
                        (MainActivity1) activity,
                        (ArrayList) firstArg,
                        (RecyclerView) secondArg);
                return;

            case 3:
                MainActivity1.invokeLoadAppsAsync(
                        (MainActivity1) activity,
                        (PackageManager) firstArg,
                        (RecyclerView) secondArg);
                return;

            case 4:
                MainActivityBoa.invokeApplyLoadedApps(
                        (MainActivityBoa) activity,
                        (ArrayList) firstArg,
                        (RecyclerView) secondArg);
                return;

            case 5:
                MainActivityVeio.invokeLoadAppsAsync(
                        (MainActivityVeio) activity,
                        (PackageManager) firstArg,
                        (RecyclerView) secondArg);
                return;

            case 6:
                // Unlike the other cases, the second argument here is cast to PackageManager, not
                // RecyclerView.
                MainActivityVeio.populateCategoryContainer(
                        (MainActivityVeio) activity,
                        (ArrayList) firstArg,
                        (PackageManager) secondArg);
                return;

            // Any id outside 0 to 6, for example 7 or -1, lands here and applies the loaded apps
            // on a MainActivityVeio.
            default:
                MainActivityVeio.invokeApplyLoadedApps(
                        (MainActivityVeio) activity,
                        (ArrayList) firstArg,
                        (RecyclerView) secondArg);
                return;
        }
    }
}

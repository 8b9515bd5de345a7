package com.selreno.mlauncher.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.selreno.mlauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.AppItem;

/**
 * The same launcher screen as MainActivity1; the dispatch classes reach it through the static
 * accessors it inherits.
 */
public class MainActivityVeio extends MainActivity1 {

    /**
     * The sports button (ActivityClickListener's default id).
     */
    public static void invokeButtonClick(MainActivityVeio activity, View view) {
        MainActivity1.invokeEsportesClick(activity, view);
    }

    /**
     * Called by VeioObjectFactory, which holds no activity.
     */
    public static void invokeCollapse(AppItem item, boolean hasFocus) {
        // No activity here, so there is no grid to collapse.
    }

    /**
     * Puts the given apps into the other-apps grid, grouped by their Android category (a stable
     * sort, so the order inside one category is kept).
     */
    @SuppressWarnings("unchecked")
    public static void populateCategoryContainer(MainActivityVeio activity, ArrayList apps, PackageManager pm) {
        List<AppItem> sorted = new ArrayList<>((List<AppItem>) apps);
        Map<AppItem, Integer> categories = new HashMap<>();
        for (AppItem it : sorted) {
            categories.put(it, category(pm, it));
        }
        // Collections.sort is a stable merge sort.
        Collections.sort(sorted, (a, b) -> Integer.compare(categories.get(a), categories.get(b)));
        MainActivity1.invokeFilterOtherApps(activity, sorted, activity.findViewById(R.id.install));
    }

    private static int category(PackageManager pm, AppItem item) {
        if (item == null || item.packageName == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return ApplicationInfo.CATEGORY_UNDEFINED;
        }
        try {
            return pm.getApplicationInfo(item.packageName, 0).category;
        } catch (Throwable t) {
            return ApplicationInfo.CATEGORY_UNDEFINED;
        }
    }
}

package core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The two pinned entries of the app row, com.getapps and com.addapp.
 */
public final class FixedApps {

    public static List<AppItem> list(Context context) {
        List<AppItem> fixed = new ArrayList<>();
        fixed.add(fixedApp(context, "com.getapps", "Get Apps"));
        fixed.add(fixedApp(context, "com.addapp", "Add App"));
        return fixed;
    }

    /**
     * Label and icon come from the package manager when the package is installed; otherwise the
     * plain label, no icon, and not installed.
     */
    private static AppItem fixedApp(Context context, String pkg, String label) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            return new AppItem(String.valueOf(pm.getApplicationLabel(ai)), pm.getApplicationIcon(ai), null, pkg, null, true);
        } catch (Throwable ignored) {
            return new AppItem(label, null, null, pkg, null, false);
        }
    }
}

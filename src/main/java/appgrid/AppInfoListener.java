package appgrid;

import core.AppItem;

/**
 * Opens the info screen of an app that could not be launched; the flag is true when the app is
 * installed but its version differs (an update is required).
 */
public interface AppInfoListener {
    void onOpenAppInfo(AppItem item, boolean flag);
}

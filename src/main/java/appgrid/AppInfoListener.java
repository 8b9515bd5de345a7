package appgrid;

import core.AppItem;

/**
 * Opens the info screen of an app that could not be launched; updateRequired is true when the
 * app is installed but its version differs.
 */
public interface AppInfoListener {
    void onOpenAppInfo(AppItem item, boolean updateRequired);
}

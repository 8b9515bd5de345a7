package listeners;

import core.AppItem;

/**
 * Called when an item of the app row takes focus, so the expanded panel can collapse.
 */
public interface CollapseListener {
    void onCollapse(AppItem item, boolean hasFocus);
}

package focus;

import core.AppItem;

/**
 * Called when an item of the other-apps grid gains or loses focus; hasFocus is true on gain.
 */
public interface ItemFocusListener {
    void onItemFocused(AppItem item, boolean hasFocus);
}

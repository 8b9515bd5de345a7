/*
 * Turns a possibly null ColorStateList into a usable one, and publishes an enabled-and-pressed
 * state set for color lookups.
 */
package app.colors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;

public abstract class ColorStateListCompat {
  /**
   * A view state matches this set only when it holds both the enabled and the pressed attributes.
   */
  public static final int[] ENABLED_PRESSED_STATE = {
    android.R.attr.state_enabled, android.R.attr.state_pressed
  };

  // Returns the given list, or a fully transparent one when it is null.
  public static ColorStateList sanitizeColorStateList(ColorStateList color) {
    if (color == null) {
      // valueOf yields a list mapping every state to transparent, so callers need no null checks.
      color = ColorStateList.valueOf(Color.TRANSPARENT);
    } else {

      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
        if (Color.alpha(color.getDefaultColor()) == 0 && Color.alpha(color.getColorForState(ENABLED_PRESSED_STATE, Color.TRANSPARENT)) != 0) {}
      }
    }

    return color;
  }
}

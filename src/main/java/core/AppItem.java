package core;

import android.graphics.drawable.Drawable;

/**
 * One app shown by the launcher: the row, the other-apps grid and the fixed entries.
 * {@code icon} is a local drawable (installed apps), {@code imgUrl} the panel's image for it;
 * {@code installed} tells whether the package is on the device.
 */
public class AppItem {

    public String name;
    public Drawable icon;
    public String imgUrl;
    public String packageName;
    public String version;
    public boolean installed;

    public AppItem(String name, Drawable icon, String imgUrl, String packageName, String version, boolean installed) {
        this.name = name;
        this.icon = icon;
        this.imgUrl = imgUrl;
        this.packageName = packageName;
        this.version = version;
        this.installed = installed;
    }
}

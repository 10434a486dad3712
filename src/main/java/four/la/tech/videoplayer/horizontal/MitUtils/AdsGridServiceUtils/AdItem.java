/*
 * Plain data holder for one advertised app: its display name, package name and icon URL, as filled
 * in by AdsLoader.parseAds.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {
    /**
     * Fields start as empty strings, so the getters return "" rather than null until they are set.
     */
    String name = "";
    String packageName = "";
    String icon = "";

    public static ArrayList<AdItem> allItems = new ArrayList<>();

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

package unnamed;

/**
 * One row of the media details screen: an icon, a title and a subtitle. A clickable row (the
 * location) also shows actionIcon and keeps its latitude and longitude in data.
 */
public final class DetailItem {
    public int icon;
    public String title;
    public String subtitle;
    public boolean clickable;
    public int actionIcon;
    public double[] data;
}

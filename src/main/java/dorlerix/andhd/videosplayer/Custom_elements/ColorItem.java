package dorlerix.andhd.videosplayer.Custom_elements;

/**
 * One theme colour choice: the colour resource shown and its index as stored in the preferences.
 */
public class ColorItem {
    private final int colorRes;
    private final int index;

    /**
     * The index, not the resource id, is what gets stored; resource ids can change between builds.
     */
    public ColorItem(int colorRes, int index) {
        this.colorRes = colorRes;
        this.index = index;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getIndex() {
        return index;
    }
}

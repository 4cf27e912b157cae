package com.dravotor.birthdayvideomaker.collage_module;

/**
 * One collage layout: its thumbnail drawable, the layout resource with the photo cells, and the
 * code and flag values CollageAssets gives it.
 */
public class GridItem {
    final int thumb;
    final int layout;
    final int code;
    final int flag;

    public GridItem(int thumb, int layout, int code, int flag) {
        this.thumb = thumb;
        this.layout = layout;
        this.code = code;
        this.flag = flag;
    }

    public int getThumb() {
        return thumb;
    }

    public int getLayout() {
        return layout;
    }
}

package com.dravotor.birthdayvideomaker.collage_module;

/**
 * One entry of the filter strip: a preview drawable and its display label.
 */
public class FilterItem {
    final int icon;
    final String name;

    public FilterItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}

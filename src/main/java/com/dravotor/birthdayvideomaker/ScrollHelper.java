package com.dravotor.birthdayvideomaker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reads the item count and the first visible position of a list from its layout manager.
 */
public class ScrollHelper {

    private final RecyclerView.LayoutManager layoutManager;

    private ScrollHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public static ScrollHelper createHelper(RecyclerView recyclerView) {
        return new ScrollHelper(recyclerView.getLayoutManager());
    }

    public int getItemCount() {
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /**
     * RecyclerView.NO_POSITION when the list has no linear or grid layout manager.
     */
    public int findFirstVisibleItemPosition() {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return RecyclerView.NO_POSITION;
    }
}

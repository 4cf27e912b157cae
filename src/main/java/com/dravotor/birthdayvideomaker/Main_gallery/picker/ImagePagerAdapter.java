/*
 * Shows each image path as one full-screen page of a PagerAdapter, loading it with a shared Glide
 * RequestManager. instantiateItem inflates a page, turns the path into a URI, starts the load,
 * adds the page to the container and returns that page as its key. destroyItem removes the page
 * and clears Glide for it, and isViewFromObject matches pages to keys by identity. Tapping an
 * image triggers the hosting activity's back handling.
 */
package com.dravotor.birthdayvideomaker.Main_gallery.picker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.dravotor.birthdayvideomaker.R;

import java.io.File;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private final RequestManager mGlide;
    /**
     * The list is held by reference, so a change made by the caller shows up in getCount and
     * instantiateItem.
     */
    private List<String> paths;

    public ImagePagerAdapter(RequestManager glide, List<String> imagePaths) {
        this.paths = imagePaths;
        this.mGlide = glide;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Cancels any Glide request tracked for the removed view so that a late load does not land
        // on a detached page.
        mGlide.clear(view);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.__picker_picker_item_pager, container, false);
        ImageView iv = view.findViewById(R.id.iv_pager);
        String path = paths.get(position);
        Uri uri;
        // Any path beginning with "http" is parsed as a URI, and every other path is treated as a
        // local file.
        if (path.startsWith("http")) {
            uri = Uri.parse(path);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        // The load is only started when ImageLoadHelper allows it; otherwise the page is still
        // added with an empty image.
        if (ImageLoadHelper.canLoadImage(context)) {
            RequestOptions options = new RequestOptions();
            options.dontAnimate().dontTransform().override(800, 800);

            // These options become the defaults of the shared RequestManager, not just of this
            // request. The 0.1 thumbnail shows a preview at a tenth of the size until the
            // 800×800-bounded image arrives.
            mGlide.setDefaultRequestOptions(options)
                    .load(uri)
                    .thumbnail(0.1f)
                    .into(iv);
        }

        iv.setOnClickListener(v -> {
            // Closing goes through onBackPressed, and only when the activity is not already
            // finishing, so repeated taps during shutdown do nothing.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
                activity.onBackPressed();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}

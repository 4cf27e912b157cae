/*
 * Shows a set of photos in a swipeable pager and hands the fragment's path list back to the caller
 * when the user leaves. onCreate reads the "photos" list and the "current_item" start index from
 * the launching intent and passes them to an ImagePagerFragment declared in the layout. Both the
 * system back action and the toolbar up arrow end in onBackPressed. That method puts the
 * fragment's getPaths() result into "SELECTED_PHOTOS" and sets RESULT_OK before the activity
 * closes.
 */
package com.dravotor.birthdayvideomaker.picker;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.picker.fragment.ImagePagerFragment;

import java.util.ArrayList;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PhotoPagerActivity extends AppCompatActivity {

    /**
     * Resolved from the layout in onCreate; onBackPressed dereferences it, so it must be set
     * before any back action.
     */
    private ImagePagerFragment pagerFragment;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result has to be set before super.onBackPressed, which finishes the activity and
        // delivers whatever result is set at that moment.
        intent.putExtra("SELECTED_PHOTOS", pagerFragment.getPaths());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_pager);

        // Pad the root layout by the window insets
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.conMain),
                (view, insets) -> {
                    Insets padding = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                    view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                    // Consuming the insets stops them from reaching child views, so only the
                    // root's padding offsets the system bars.
                    return WindowInsetsCompat.CONSUMED;
                }
        );

        // With no extra, the index defaults to 0 (first photo); a missing "photos" extra yields
        // null, which is passed on unchanged.
        int currentItem = getIntent().getIntExtra("current_item", 0);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("photos");
        // The field is null on each new instance, so the lookup always runs; it must follow
        // setContentView because findFragmentById searches the inflated layout.
        if (pagerFragment == null) {
            pagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        }
        pagerFragment.setPhotos(paths, currentItem);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // ActionBar elevation is given in pixels, so 25 is not scaled by screen density.
            actionBar.setElevation(25);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up goes through onBackPressed so the selected paths are returned the same way as for
            // the system back action.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

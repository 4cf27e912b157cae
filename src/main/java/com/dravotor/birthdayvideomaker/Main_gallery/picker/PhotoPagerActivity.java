/*
 * Hosts a PhotoPagerFragment that pages through the photo paths passed in the "photos" extra,
 * starting at the "current_item" index. Leaving by back or by the toolbar's up arrow returns
 * RESULT_OK, with the paths the fragment reports placed in SELECTED_PHOTOS.
 */
package com.dravotor.birthdayvideomaker.Main_gallery.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dravotor.birthdayvideomaker.R;

import java.util.ArrayList;

public class PhotoPagerActivity extends AppCompatActivity {

  private PhotoPagerFragment pagerFragment;

  /**
   * setResult runs before finish because a result set after finish may never reach the caller.
   * super.onBackPressed runs after finish has already been requested.
   */
  @Override public void onBackPressed() {
    Intent intent = new Intent();
    intent.putExtra("SELECTED_PHOTOS", pagerFragment.getPaths());
    setResult(Activity.RESULT_OK, intent);
    finish();
    super.onBackPressed();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    EdgeToEdge.enable(this);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.__picker_activity_photo_pager);
    ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, insets) -> {
      Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
      v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
      return WindowInsetsCompat.CONSUMED;
    });

    // current_item defaults to 0, the first photo.
    int currentItem = getIntent().getIntExtra("current_item", 0);
    ArrayList<String> photos = getIntent().getStringArrayListExtra("photos");
    // The fragment is declared in the layout, so it is looked up by id after setContentView rather
    // than created here.
    if (pagerFragment == null) {
      pagerFragment = (PhotoPagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
    }
    pagerFragment.setPhotos(photos, currentItem);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      // Sets a fixed elevation of 25 on the support action bar.
      actionBar.setElevation(25);
    }
  }

  /**
   * Returns true with nothing inflated, so the options menu has no items.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow goes through onBackPressed, so it returns the same result as the back button.
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}

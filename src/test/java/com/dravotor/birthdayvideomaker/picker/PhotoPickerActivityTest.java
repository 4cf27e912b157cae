/*
 * Covers the video slot picker. The first test seeds two images, a template with two image slots
 * and the static slot lists, then starts the picker through ImagePicker's builder. Tapping a grid
 * photo must send a crop request, and the returned crop must replace slot 0 in both
 * PlayVideosActivity lists and advance tappedImageIndex. Back must then finish with RESULT_OK. The
 * second test binds one ImageSelectionAdapter2 holder to a text entry, a photo path and an empty
 * string in turn, checking that the photo loads and then clears.
 */
package com.dravotor.birthdayvideomaker.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravotor.birthdayvideomaker.Crop.CropimagesActivity;
import com.dravotor.birthdayvideomaker.AppTestSupport;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.BaseActivity;
import com.dravotor.birthdayvideomaker.activity.CreatingVideoActivity;
import com.dravotor.birthdayvideomaker.activity.PlayVideosActivity;
import com.dravotor.birthdayvideomaker.adapter.ImageSelectionAdapter2;
import com.dravotor.birthdayvideomaker.model.EffectClass1;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The video slot picker: device photos in the grid, a tap to the crop screen, the crop into the slot. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    @Test
    public void slotTapCropsPickedPhotoIntoSlotAndReturnsOk() throws Exception {
        FakeMediaStore.install();
        String first = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "one.png");
        FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "two.png");
        // The template is parsed from JSON the way server data is, with only no_of_image set, to
        // two.
        BaseActivity.selectedEffectClass = new Gson()
                .fromJson("{\"data\":[{\"no_of_image\":2}]}", EffectClass1.Datas.class).getDatass().get(0);
        // The slot lists are static and outlive each test, so they are cleared and refilled with
        // two placeholders to match no_of_image.
        PlayVideosActivity.imageArray.clear();
        PlayVideosActivity.imageArraytemp.clear();
        for (int i = 0; i < 2; i++) {
            PlayVideosActivity.imageArray.add("slot" + i);
            PlayVideosActivity.imageArraytemp.add("slot" + i);
        }
        CreatingVideoActivity.tappedImageIndex = 0;

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The builder only records an activity start for result on host; its intent, carrying
        // MAX_COUNT 1, is then used to build the picker itself.
        ImagePicker.builder().setPhotoCount(1).setPreviewEnabled(false).setShowCamera(false).start(host);
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(1, start.getIntExtra("MAX_COUNT", 0));

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        assertEquals(2, grid.getAdapter().getItemCount());

        // With the camera tile off, position 1 is one.png: it was added first, has the smaller
        // date_added, and so sits second in a newest-first grid.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropimagesActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(125, crop.requestCode);
        assertEquals(first, crop.intent.getStringExtra("mUrl"));

        // The cropUrl is a file: URI, but the slot lists keep only its path part, as the asserts
        // below show.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("cropUrl", "file:///data/cropped/image0.png"));
        assertEquals("/data/cropped/image0.png", PlayVideosActivity.imageArray.get(0));
        assertEquals("/data/cropped/image0.png", PlayVideosActivity.imageArraytemp.get(0));
        // Filling slot 0 moves the tapped index on to the next slot, 1.
        assertEquals(1, CreatingVideoActivity.tappedImageIndex);

        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    /** A strip cell bound again, as when recycled: from the text entry to a photo it shows; from a photo to an empty slot it drops the photo. */
    @Test
    public void stripCellBoundAgainShowsItsNewEntry() {
        ImageSelectionAdapter2 adapter = new ImageSelectionAdapter2(RuntimeEnvironment.getApplication());
        // The three entries are a real PNG from the stub content folder, an empty string for an
        // unfilled slot, and the "text" entry.
        adapter.setImages(new ArrayList<>(Arrays.asList(new File("stubs/content/1/1_Birthday/101.png").getAbsolutePath(), "", "text")));
        ImageSelectionAdapter2.SelectedImageViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The cell gets a fixed 90x90 size before binding, as a RecyclerView would give it.
        cell.itemView.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        cell.itemView.layout(0, 0, 90, 90);
        // Binding the text entry and then the photo to the same holder mimics recycling: the cell
        // must leave its text-entry state and be visible for the photo.
        adapter.onBindViewHolder(cell, 2);
        adapter.onBindViewHolder(cell, 0);
        assertEquals(View.VISIBLE, cell.itemView.getVisibility());
        ImageView photo = cell.itemView.findViewById(R.id.iv_selected);
        // The photo loads asynchronously, so the test polls up to 5 s for a drawable.
        AppTestSupport.waitUntil(() -> photo.getDrawable() != null, 5000);
        adapter.onBindViewHolder(cell, 1);
        // Idling runs any main-thread work queued by the rebind before the test checks that the
        // photo was cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(photo.getDrawable());
    }
}

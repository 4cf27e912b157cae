/*
 * Loads the picked photos as bitmaps, builds the option lists and shows the first grid layout,
 * then redraws as the user picks. The photos live in two arrays indexed by cell, originals and
 * shown, while cells holds the ImageViews of the current layout in the same order. setGrid
 * rebuilds cells, and swaps and filters update the arrays and the matching view. Each horizontal
 * list reports a row tap by position to its setter through setOnRowClick. Done runs SaveImageTask,
 * which captures the collage, writes it and opens the preview; back only opens the discard dialog.
 */
package com.dravotor.birthdayvideomaker.collage_module;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.dravotor.birthdayvideomaker.R;
import com.dravotor.birthdayvideomaker.activity.EditingFrameActivity;
import com.dravotor.birthdayvideomaker.activity.Preview_ImageActivity;
import com.dravotor.birthdayvideomaker.activity.SplashActivity;
import com.dravotor.birthdayvideomaker.frame_module.others.AppState;
import com.dravotor.birthdayvideomaker.util.AdPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.function.IntConsumer;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Collage editor. Lays the photos of the "imgList" extra into one of the grid layouts for that
 * many photos, one per cell (cells are the ImageViews tagged "cell0", "cell1", ...). A tapped
 * cell takes the chosen filter; a long press drags its photo onto another cell to swap them.
 * Frames lay a border over the collage and colours fill the gaps between the cells.
 */
public class Editing_CollagePhotoActivity extends AppCompatActivity {
    RelativeLayout adMobView;
    AdView adView;
    Dialog goBackDialog;
    View collageView;
    FrameLayout gridHolder;
    ImageView imgFrameBorder;
    RecyclerView rvGrid;
    RecyclerView rvFilter;
    RecyclerView rvFrame;
    RecyclerView rvColor;
    RecyclerView rvSecondaryColor;
    View colorLayout;
    GridAdapter gridAdapter;
    FilterAdapter filterAdapter;
    FrameAdapter frameAdapter;
    ColorSwatchAdapter colorAdapter;
    ColorSwatchAdapter secondaryColorAdapter;
    ArrayList<GridItem> gridItems;
    ArrayList<FrameItem> frameItems;
    ArrayList<Integer> primaryColors;
    ArrayList<Integer> secondaryColors;
    /**
     * The unfiltered photo and the photo shown, by cell index. A swap moves both.
     */
    Bitmap[] originals;
    Bitmap[] shown;
    /**
     * Cell views of the current layout; cells.get(i) shows shown[i]. Every setGrid clears and
     * refills it.
     */
    final ArrayList<ImageView> cells = new ArrayList<>();
    /**
     * The cell that the next filter applies to.
     */
    int selectedCell = 0;
    /**
     * The captured collage, set on the main thread before saving and read by the background write.
     */
    Bitmap icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing_collage);
        // Pads the root by the system bar insets, so content is not drawn under the bars that
        // edge-to-edge mode lets it reach.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.conMain), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        Banner();

        ArrayList<String> imgList = getIntent().getStringArrayListExtra(AppState.imgList);
        // Both arrays get one slot per path, so the photo count fixes how many cells every layout
        // must offer.
        originals = new Bitmap[imgList.size()];
        shown = new Bitmap[imgList.size()];
        for (int i = 0; i < imgList.size(); i++) {
            // Each path is decoded through ScaledBitmapLoader with a 720 by 720 target before any
            // filter sees it; shown starts as the same unfiltered bitmap.
            originals[i] = ScaledBitmapLoader.getScaledBitmap(this, Uri.fromFile(new File(imgList.get(i))), 720.0f, 720.0f, Bitmap.Config.ARGB_8888);
            shown[i] = originals[i];
        }

        collageView = findViewById(R.id.rl_collage);
        gridHolder = findViewById(R.id.fl_grid);
        imgFrameBorder = findViewById(R.id.img_frame_border);
        rvGrid = findViewById(R.id.rv_grid);
        rvFilter = findViewById(R.id.rv_filter);
        rvFrame = findViewById(R.id.rv_frame);
        rvColor = findViewById(R.id.rv_color);
        rvSecondaryColor = findViewById(R.id.rv_color_secondary);
        colorLayout = findViewById(R.id.ll_color);

        // The grid layouts are fetched for this photo count, so setGrid can expect a tagged cell
        // for each photo.
        gridItems = CollageAssets.fetchGridData(imgList.size());
        gridAdapter = new GridAdapter(this, gridItems);
        setList(rvGrid, gridAdapter, this::setGrid);
        filterAdapter = new FilterAdapter(this, CollageAssets.fetchFilters());
        setList(rvFilter, filterAdapter, this::setFilter);
        frameItems = CollageAssets.fetchFrame();
        frameAdapter = new FrameAdapter(this, frameItems);
        setList(rvFrame, frameAdapter, this::setFrame);
        primaryColors = CollageAssets.fetchPrimaryColor();
        colorAdapter = new ColorSwatchAdapter(this, primaryColors);
        setList(rvColor, colorAdapter, this::setPrimaryColor);
        // The shade row gets no adapter here; setPrimaryColor sets one, so no shade can be tapped
        // before a main colour is.
        rvSecondaryColor.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        setOnRowClick(rvSecondaryColor, this::setSecondaryColor);

        findViewById(R.id.tv_layout).setOnClickListener(v -> showTab(rvGrid));
        findViewById(R.id.tv_filter).setOnClickListener(v -> showTab(rvFilter));
        findViewById(R.id.tv_frame).setOnClickListener(v -> showTab(rvFrame));
        findViewById(R.id.tv_color).setOnClickListener(v -> showTab(colorLayout));
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.done_btn).setOnClickListener(v -> new SaveImageTask().execute());

        // Lays out the first grid and opens the layout tab; the listeners set above only fire on
        // later taps.
        setGrid(0);
        showTab(rvGrid);
        initWantToBackDialog();
    }

    /**
     * Shows the adapter's rows in a horizontal list and sends each row tap's position to
     * onRowClick, e.g. this::setFrame.
     */
    private void setList(RecyclerView recyclerView, RecyclerView.Adapter adapter, IntConsumer onRowClick) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        setOnRowClick(recyclerView, onRowClick);
    }

    /**
     * The row adapters handle no clicks, so every row added to the list gets a listener that
     * passes on its adapter position.
     */
    private void setOnRowClick(RecyclerView recyclerView, IntConsumer onRowClick) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // A recycled row gets a fresh listener each time it is attached, and the position
                // is looked up at tap time, so it reflects the item bound then.
                view.setOnClickListener(v -> {
                    // NO_POSITION comes back for a row being removed or not yet laid out, and such
                    // taps are dropped.
                    int position = recyclerView.getChildAdapterPosition(v);
                    if (position != RecyclerView.NO_POSITION) {
                        onRowClick.accept(position);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    /**
     * Shows only the given panel among the four and hides the other three; the colour panel is its
     * layout, not a list.
     */
    private void showTab(View list) {
        rvGrid.setVisibility(list == rvGrid ? View.VISIBLE : View.GONE);
        rvFilter.setVisibility(list == rvFilter ? View.VISIBLE : View.GONE);
        rvFrame.setVisibility(list == rvFrame ? View.VISIBLE : View.GONE);
        colorLayout.setVisibility(list == colorLayout ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates the chosen grid layout and puts photo i into the cell tagged "cell" + i.
     */
    public void setGrid(int position) {
        gridAdapter.setSelection(position);
        // The previous layout and its cells are dropped before the new one is inflated, so the
        // cells list refers only to views on screen.
        gridHolder.removeAllViews();
        View grid = LayoutInflater.from(this).inflate(gridItems.get(position).getLayout(), gridHolder, false);
        gridHolder.addView(grid);
        cells.clear();
        // Photo i goes to cell i with whatever filter it has, since shown keeps filtered bitmaps
        // across layout changes.
        for (int i = 0; i < shown.length; i++) {
            ImageView cell = grid.findViewWithTag("cell" + i);
            cell.setImageBitmap(shown[i]);
            int index = i;
            // Tapping a cell makes it the filter target and opens the filter tab.
            cell.setOnClickListener(v -> {
                selectedCell = index;
                showTab(rvFilter);
            });
            // The dragged cell's index travels as the local state and is read back on the drop.
            cell.setOnLongClickListener(v -> v.startDragAndDrop(ClipData.newPlainText("cell", String.valueOf(index)), new BorderShadowBuilder(v), index, 0));
            // Returning true for every event, including the drag start, keeps each cell eligible
            // to receive the drop. A drop onto the cell it came from swaps that cell with itself
            // and changes nothing.
            cell.setOnDragListener((v, event) -> {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    swapPhotos((Integer) event.getLocalState(), index);
                }
                return true;
            });
            cells.add(cell);
        }
    }

    /**
     * Swaps both arrays, so a filtered photo keeps its unfiltered source; swapping only shown
     * would make a later filter on either cell start from the other photo. E.g. dragging cell 0
     * onto cell 2 puts photo 0 and its filter in cell 2.
     */
    public void swapPhotos(int from, int to) {
        Bitmap original = originals[from];
        originals[from] = originals[to];
        originals[to] = original;
        Bitmap photo = shown[from];
        shown[from] = shown[to];
        shown[to] = photo;
        cells.get(from).setImageBitmap(shown[from]);
        cells.get(to).setImageBitmap(shown[to]);
    }

    /**
     * Renders the selected cell's unfiltered photo through the filter at position.
     */
    public void setFilter(int position) {
        filterAdapter.setSelection(position);
        GPUImage gpuImage = new GPUImage(this);
        // Each call starts from originals, so filters do not stack: applying one filter and then
        // another shows only the second.
        gpuImage.setImage(originals[selectedCell]);
        gpuImage.setFilter(CollageAssets.applyFilter(position, this));
        shown[selectedCell] = gpuImage.getBitmapWithFilterApplied();
        cells.get(selectedCell).setImageBitmap(shown[selectedCell]);
    }

    /**
     * Position 0 is the "None" entry and removes the border overlay.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setFrame(int position) {
        // The frame adapter takes its selection as text, e.g. "3", and is redrawn in full to move
        // the highlight.
        frameAdapter.selection(String.valueOf(position));
        frameAdapter.notifyDataSetChanged();
        if (position == 0) {
            imgFrameBorder.setVisibility(View.GONE);
        } else {
            // Any other position draws that item's border image over the collage.
            imgFrameBorder.setImageResource(frameItems.get(position).getBorder());
            imgFrameBorder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the collage background and shows the shades of that colour as the second row; white
     * and black have none, so the row is hidden for them.
     */
    public void setPrimaryColor(int position) {
        colorAdapter.setSelection(position);
        gridHolder.setBackgroundColor(primaryColors.get(position));
        secondaryColors = CollageAssets.fetchSecondaryColor(position);
        // A new shade adapter for each main colour also clears any earlier shade selection.
        secondaryColorAdapter = new ColorSwatchAdapter(this, secondaryColors);
        rvSecondaryColor.setAdapter(secondaryColorAdapter);
        rvSecondaryColor.setVisibility(secondaryColors.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setSecondaryColor(int position) {
        secondaryColorAdapter.setSelection(position);
        // The shade replaces the main colour as the background; choosing a main colour again
        // restores it.
        gridHolder.setBackgroundColor(secondaryColors.get(position));
    }

    /**
     * Draws the collage at its laid-out size and stamps the small watermark on it, as the frame
     * editor does.
     */
    private Bitmap viewToBitmap(View view) {
        // Needs the view laid out: createBitmap throws on a zero width or height.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return EditingFrameActivity.addWatermark2(getResources(), returnedBitmap);
    }

    @Override
    public void onBackPressed() {
        // Counts the back press in the shared ads_click counter and shows the dialog instead of
        // leaving; super is not called, so only Discard finishes the screen.
        AdPreferences.ads_click++;
        goBackDialog.show();
    }

    /**
     * Built once in onCreate and reused for every back press. Cancel only closes it; Discard also
     * finishes the screen, dropping the unsaved collage.
     */
    public void initWantToBackDialog() {
        goBackDialog = new Dialog(this);
        goBackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goBackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        goBackDialog.setContentView(R.layout.dialog_go_back);
        goBackDialog.findViewById(R.id.bt_cancel).setOnClickListener(view -> goBackDialog.dismiss());
        goBackDialog.findViewById(R.id.bt_discard).setOnClickListener(view -> {
            goBackDialog.dismiss();
            finish();
        });
    }

    /**
     * Finds the "EditCollage_Native_banner" entry in the splash ad config and shows an AdMob
     * banner or a house banner, depending on its publisher.
     */
    private void Banner() {
        adMobView = findViewById(R.id.adMobView);

        // With ads turned off in the preferences, no banner is added and the counter is left as it
        // is.
        if (AdPreferences.getads_show(this)) {
            // Every entry named "EditCollage_Native_banner" is checked, so the counter rises once
            // for each matching enabled entry.
            for (int i = 0; i < SplashActivity.adsdata.size(); i++) {
                if (SplashActivity.adsdata.get(i).getAdsName().equals("EditCollage_Native_banner")) {
                    if (SplashActivity.adsdata.get(i).getEnableAds()) {
                        // The counter is pre-incremented, so with frequency 2 the first two
                        // openings show a banner and the third does not.
                        if ((++AdPreferences.EditCollage_NativeB_fre) <= SplashActivity.adsdata.get(i).getFrequency()) {
                            if ("ad_units".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView = new AdView(this);
                                AdSize adSize = getAdSize();
                                adView.setAdSize(adSize);
                                adView.setAdUnitId(SplashActivity.adsdata.get(i).getIdAds());
                                adMobView.addView(adView);
                                adView.loadAd(adRequest);
                                // The index is copied to a final variable for the listener, which
                                // runs after the loop has moved on.
                                int finalI = i;
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);
                                        // On a failed load, an entry whose fallback is
                                        // "cross_promotion" shows the house banner with the same
                                        // id instead.
                                        if ("cross_promotion".equals(SplashActivity.adsdata.get(finalI).getAdfailed())) {
                                            crossAd(SplashActivity.adsdata.get(finalI).getIdAds());
                                        }
                                    }
                                });
                            } else if ("cross_promotion".equals(SplashActivity.adsdata.get(i).getPublishers())) {
                                crossAd(SplashActivity.adsdata.get(i).getIdAds());
                            }
                        } else if (AdPreferences.EditCollage_NativeB_fre > SplashActivity.adsdata.get(i).getFrequency()) {
                            AdPreferences.EditCollage_NativeB_fre = 0;
                        }
                    }
                }
            }
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Width in density-independent pixels, e.g. 1080 px at density 3.0 gives 360, from which
        // the adaptive banner size is derived.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * House banner in adMobView; tapping it opens the configured call-to-action URL.
     */
    public void crossAd(String id) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdUnitId(id);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        RelativeLayout crossAdView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.banner_ad, null);
        ImageView ad_media = crossAdView.findViewById(R.id.ad_media);
        // The image and the link both come from stored preferences, not from the ad id.
        Glide.with(this).load(AdPreferences.getbanner_ad_media(this)).into(ad_media);
        ad_media.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AdPreferences.getbanner_ad_call_to_action_url(this)));
            startActivity(i);
        });
        adMobView.addView(crossAdView);
    }

    /**
     * Captures the collage on the main thread, writes it under DCIM/<app name>/Photo in the
     * background, then opens the preview and finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Editing_CollagePhotoActivity.this);
            pd.setMessage("Saving Image...");
            pd.show();
            // The view is drawn here on the main thread, as views must be; doInBackground only
            // writes the captured bitmap.
            icon = viewToBitmap(collageView);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String extStorage = Environment.getExternalStorageDirectory().toString();
            File dir = new File(extStorage + "/DCIM/" + getResources().getString(R.string.app_name) + "/Photo");
            dir.mkdirs();
            // The name carries a random number from 0 to 9999, and an existing file of that name
            // is deleted and replaced.
            File f = new File(dir, "Collage_" + new Random().nextInt(10000) + ".png");
            if (f.exists()) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(f);
                icon.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // The written file is recorded in AppState.file for later screens.
                AppState.file = f;
                fos.flush();
                fos.close();
                // The scan broadcast asks the media scanner to index the new file, so galleries
                // list it.
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(Uri.fromFile(f));
                sendBroadcast(mediaScanIntent);
            } catch (Exception e) {
                // On failure the stack trace is printed and the task goes on to onPostExecute as
                // on success.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            Toast.makeText(Editing_CollagePhotoActivity.this, R.string.imgsave, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Editing_CollagePhotoActivity.this, Preview_ImageActivity.class);
            // The preview is opened with "Edit" set to "Collage"; this screen then finishes, so
            // going back from the preview does not return to the editor.
            intent.putExtra("Edit", "Collage");
            startActivity(intent);
            finish();
        }
    }
}

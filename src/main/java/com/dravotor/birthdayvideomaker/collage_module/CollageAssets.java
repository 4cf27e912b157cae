/*
 * Serves the collage editor's fixed choices as freshly built lists: a primary colour palette, a
 * shade list for each primary colour, named filter thumbnails, frame pairs and grid layouts
 * grouped by category. The tables work in pairs by list position. The index of a colour in
 * fetchPrimaryColor selects its shades in fetchSecondaryColor, and the index of a thumbnail in
 * fetchFilters selects the filter that applyFilter builds. No state is shared between calls, so
 * the methods can be called in any order. Reordering one table without the table it pairs with
 * breaks the matching.
 */
package com.dravotor.birthdayvideomaker.collage_module;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dravotor.birthdayvideomaker.R;

import filters.AutumnFilter;
import filters.BlackWhiteFilter;
import filters.FreshFilter;
import filters.LomoFilter;
import filters.NashvilleFilter;
import filters.TropicFilter;
import filters.ValenciaFilter;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Has no fields, and each method is static. Each call builds new objects, so a caller can modify
 * or keep a returned list without affecting later calls. applyFilter returns null when it is given
 * a position it does not know.
 */
public class CollageAssets {
    /**
     * Returns 21 colours as ARGB ints, indices 0 to 20. Index i is the primPos that
     * fetchSecondaryColor expects. For example, index 0 (#f44336) selects case 0, whose index 5 is
     * that same #f44336.
     */
    public static ArrayList<Integer> fetchPrimaryColor() {
        // A new list is built on each call, so the 21 colour strings are parsed again every time.
        ArrayList<Integer> primaryColor = new ArrayList<>();
        // Color.parseColor gives six-digit "#rrggbb" strings a full alpha of 0xFF. A malformed
        // string would throw IllegalArgumentException, so any new entry must keep this format.
        primaryColor.add(Color.parseColor("#f44336"));
        primaryColor.add(Color.parseColor("#e91e63"));
        primaryColor.add(Color.parseColor("#9c27b0"));
        primaryColor.add(Color.parseColor("#673ab7"));
        primaryColor.add(Color.parseColor("#3f51b5"));
        primaryColor.add(Color.parseColor("#2196f3"));
        primaryColor.add(Color.parseColor("#03a9f4"));
        primaryColor.add(Color.parseColor("#00bcd4"));
        primaryColor.add(Color.parseColor("#009688"));
        primaryColor.add(Color.parseColor("#4caf50"));
        primaryColor.add(Color.parseColor("#8bc34a"));
        primaryColor.add(Color.parseColor("#cddc39"));
        primaryColor.add(Color.parseColor("#ffeb3b"));
        primaryColor.add(Color.parseColor("#ffc107"));
        primaryColor.add(Color.parseColor("#ff9800"));
        primaryColor.add(Color.parseColor("#ff5722"));
        primaryColor.add(Color.parseColor("#795548"));
        primaryColor.add(Color.parseColor("#9e9e9e"));
        primaryColor.add(Color.parseColor("#607d8b"));
        // White (index 19) and black (index 20) have no case in fetchSecondaryColor. Selecting
        // either one gives an empty shade list.
        primaryColor.add(Color.parseColor("#ffffff"));
        primaryColor.add(Color.parseColor("#000000"));
        return primaryColor;
    }

    /**
     * Returns the shades for the primary colour at position primPos in fetchPrimaryColor.
     * Positions 0 to 15 give 14 colours each, positions 16 to 18 give 10 each, and any other
     * value, including 19, 20 and negative numbers, gives an empty list rather than an error.
     * Callers that index into the result must check its size first.
     */
    public static ArrayList<Integer> fetchSecondaryColor(int primPos) {
        // Starts empty, so the method returns this empty list when no case matches.
        ArrayList<Integer> secondaryColor = new ArrayList<>();
        // The case labels must stay in step with the order in fetchPrimaryColor. Moving a primary
        // colour without moving its case here pairs it with another colour's shades.
        switch (primPos) {
            // In each case, entries 0 to 9 run from the palest hex value to the deepest. Entry 5
            // always repeats the matching primary colour, and entries 10 to 13, where present, are
            // a further brighter run.
            case 0:
                secondaryColor.add(Color.parseColor("#ffebee"));
                secondaryColor.add(Color.parseColor("#ffcdd2"));
                secondaryColor.add(Color.parseColor("#ef9a9a"));
                secondaryColor.add(Color.parseColor("#e57373"));
                secondaryColor.add(Color.parseColor("#ef5350"));
                // This value equals fetchPrimaryColor index 0. The same position-5 match holds in
                // every case through 18.
                secondaryColor.add(Color.parseColor("#f44336"));
                secondaryColor.add(Color.parseColor("#e53935"));
                secondaryColor.add(Color.parseColor("#d32f2f"));
                secondaryColor.add(Color.parseColor("#c62828"));
                secondaryColor.add(Color.parseColor("#b71c1c"));
                // Entries 10 to 13 begin here. Cases 16, 17 and 18 lack this run, which is why
                // their lists stop at 10 entries.
                secondaryColor.add(Color.parseColor("#ff8a80"));
                secondaryColor.add(Color.parseColor("#ff5252"));
                secondaryColor.add(Color.parseColor("#ff1744"));
                secondaryColor.add(Color.parseColor("#d50000"));
                break;
            case 1:
                secondaryColor.add(Color.parseColor("#fce4ec"));
                secondaryColor.add(Color.parseColor("#f8bbd0"));
                secondaryColor.add(Color.parseColor("#f48fb1"));
                secondaryColor.add(Color.parseColor("#f06292"));
                secondaryColor.add(Color.parseColor("#ec407a"));
                secondaryColor.add(Color.parseColor("#e91e63"));
                secondaryColor.add(Color.parseColor("#d81b60"));
                secondaryColor.add(Color.parseColor("#c2185b"));
                secondaryColor.add(Color.parseColor("#ad1457"));
                secondaryColor.add(Color.parseColor("#880e4f"));
                secondaryColor.add(Color.parseColor("#ff80ab"));
                secondaryColor.add(Color.parseColor("#ff4081"));
                secondaryColor.add(Color.parseColor("#f50057"));
                secondaryColor.add(Color.parseColor("#c51162"));
                break;
            case 2:
                secondaryColor.add(Color.parseColor("#f3e5f5"));
                secondaryColor.add(Color.parseColor("#e1bee7"));
                secondaryColor.add(Color.parseColor("#ce93d8"));
                secondaryColor.add(Color.parseColor("#ba68c8"));
                secondaryColor.add(Color.parseColor("#ab47bc"));
                secondaryColor.add(Color.parseColor("#9c27b0"));
                secondaryColor.add(Color.parseColor("#8e24aa"));
                secondaryColor.add(Color.parseColor("#7b1fa2"));
                secondaryColor.add(Color.parseColor("#6a1b9a"));
                secondaryColor.add(Color.parseColor("#4a148c"));
                secondaryColor.add(Color.parseColor("#ea80fc"));
                secondaryColor.add(Color.parseColor("#e040fb"));
                secondaryColor.add(Color.parseColor("#d500f9"));
                secondaryColor.add(Color.parseColor("#aa00ff"));
                break;
            case 3:
                secondaryColor.add(Color.parseColor("#ede7f6"));
                secondaryColor.add(Color.parseColor("#d1c4e9"));
                secondaryColor.add(Color.parseColor("#b39ddb"));
                secondaryColor.add(Color.parseColor("#9575cd"));
                secondaryColor.add(Color.parseColor("#7e57c2"));
                secondaryColor.add(Color.parseColor("#673ab7"));
                secondaryColor.add(Color.parseColor("#5e35b1"));
                secondaryColor.add(Color.parseColor("#512da8"));
                secondaryColor.add(Color.parseColor("#4527a0"));
                secondaryColor.add(Color.parseColor("#311b92"));
                secondaryColor.add(Color.parseColor("#b388ff"));
                secondaryColor.add(Color.parseColor("#7c4dff"));
                secondaryColor.add(Color.parseColor("#651fff"));
                secondaryColor.add(Color.parseColor("#6200ea"));
                break;
            case 4:
                secondaryColor.add(Color.parseColor("#e8eaf6"));
                secondaryColor.add(Color.parseColor("#c5cae9"));
                secondaryColor.add(Color.parseColor("#9fa8da"));
                secondaryColor.add(Color.parseColor("#7986cb"));
                secondaryColor.add(Color.parseColor("#5c6bc0"));
                secondaryColor.add(Color.parseColor("#3f51b5"));
                secondaryColor.add(Color.parseColor("#3949ab"));
                secondaryColor.add(Color.parseColor("#303f9f"));
                secondaryColor.add(Color.parseColor("#283593"));
                secondaryColor.add(Color.parseColor("#1a237e"));
                secondaryColor.add(Color.parseColor("#8c9eff"));
                secondaryColor.add(Color.parseColor("#536dfe"));
                secondaryColor.add(Color.parseColor("#3d5afe"));
                secondaryColor.add(Color.parseColor("#304ffe"));
                break;
            case 5:
                secondaryColor.add(Color.parseColor("#e3f2fd"));
                secondaryColor.add(Color.parseColor("#bbdefb"));
                secondaryColor.add(Color.parseColor("#90caf9"));
                secondaryColor.add(Color.parseColor("#64b5f6"));
                secondaryColor.add(Color.parseColor("#42a5f5"));
                secondaryColor.add(Color.parseColor("#2196f3"));
                secondaryColor.add(Color.parseColor("#1e88e5"));
                secondaryColor.add(Color.parseColor("#1976d2"));
                secondaryColor.add(Color.parseColor("#1565c0"));
                secondaryColor.add(Color.parseColor("#0d47a1"));
                secondaryColor.add(Color.parseColor("#82b1ff"));
                secondaryColor.add(Color.parseColor("#448aff"));
                secondaryColor.add(Color.parseColor("#2979ff"));
                secondaryColor.add(Color.parseColor("#2962ff"));
                break;
            case 6:
                secondaryColor.add(Color.parseColor("#e1f5fe"));
                secondaryColor.add(Color.parseColor("#b3e5fc"));
                secondaryColor.add(Color.parseColor("#81d4fa"));
                secondaryColor.add(Color.parseColor("#4fc3f7"));
                secondaryColor.add(Color.parseColor("#29b6f6"));
                secondaryColor.add(Color.parseColor("#03a9f4"));
                secondaryColor.add(Color.parseColor("#039be5"));
                secondaryColor.add(Color.parseColor("#0288d1"));
                secondaryColor.add(Color.parseColor("#0277bd"));
                secondaryColor.add(Color.parseColor("#01579b"));
                secondaryColor.add(Color.parseColor("#80d8ff"));
                secondaryColor.add(Color.parseColor("#40c4ff"));
                secondaryColor.add(Color.parseColor("#00b0ff"));
                secondaryColor.add(Color.parseColor("#0091ea"));
                break;
            case 7:
                secondaryColor.add(Color.parseColor("#e0f7fa"));
                secondaryColor.add(Color.parseColor("#b2ebf2"));
                secondaryColor.add(Color.parseColor("#80deea"));
                secondaryColor.add(Color.parseColor("#4dd0e1"));
                secondaryColor.add(Color.parseColor("#26c6da"));
                secondaryColor.add(Color.parseColor("#00bcd4"));
                secondaryColor.add(Color.parseColor("#00acc1"));
                secondaryColor.add(Color.parseColor("#0097a7"));
                secondaryColor.add(Color.parseColor("#00838f"));
                secondaryColor.add(Color.parseColor("#006064"));
                secondaryColor.add(Color.parseColor("#84ffff"));
                secondaryColor.add(Color.parseColor("#18ffff"));
                secondaryColor.add(Color.parseColor("#00e5ff"));
                secondaryColor.add(Color.parseColor("#00b8d4"));
                break;
            case 8:
                secondaryColor.add(Color.parseColor("#e0f2f1"));
                secondaryColor.add(Color.parseColor("#b2dfdb"));
                secondaryColor.add(Color.parseColor("#80cbc4"));
                secondaryColor.add(Color.parseColor("#4db6ac"));
                secondaryColor.add(Color.parseColor("#26a69a"));
                secondaryColor.add(Color.parseColor("#009688"));
                secondaryColor.add(Color.parseColor("#00897b"));
                secondaryColor.add(Color.parseColor("#00796b"));
                secondaryColor.add(Color.parseColor("#00695c"));
                secondaryColor.add(Color.parseColor("#004d40"));
                secondaryColor.add(Color.parseColor("#a7ffeb"));
                secondaryColor.add(Color.parseColor("#64ffda"));
                secondaryColor.add(Color.parseColor("#1de9b6"));
                secondaryColor.add(Color.parseColor("#00bfa5"));
                break;
            case 9:
                secondaryColor.add(Color.parseColor("#e8f5e9"));
                secondaryColor.add(Color.parseColor("#c8e6c9"));
                secondaryColor.add(Color.parseColor("#a5d6a7"));
                secondaryColor.add(Color.parseColor("#81c784"));
                secondaryColor.add(Color.parseColor("#66bb6a"));
                secondaryColor.add(Color.parseColor("#4caf50"));
                secondaryColor.add(Color.parseColor("#43a047"));
                secondaryColor.add(Color.parseColor("#388e3c"));
                secondaryColor.add(Color.parseColor("#2e7d32"));
                secondaryColor.add(Color.parseColor("#1b5e20"));
                secondaryColor.add(Color.parseColor("#b9f6ca"));
                secondaryColor.add(Color.parseColor("#69f0ae"));
                secondaryColor.add(Color.parseColor("#00e676"));
                secondaryColor.add(Color.parseColor("#00c853"));
                break;
            case 10:
                secondaryColor.add(Color.parseColor("#f1f8e9"));
                secondaryColor.add(Color.parseColor("#dcedc8"));
                secondaryColor.add(Color.parseColor("#c5e1a5"));
                secondaryColor.add(Color.parseColor("#aed581"));
                secondaryColor.add(Color.parseColor("#9ccc65"));
                secondaryColor.add(Color.parseColor("#8bc34a"));
                secondaryColor.add(Color.parseColor("#7cb342"));
                secondaryColor.add(Color.parseColor("#689f38"));
                secondaryColor.add(Color.parseColor("#558b2f"));
                secondaryColor.add(Color.parseColor("#33691e"));
                secondaryColor.add(Color.parseColor("#ccff90"));
                secondaryColor.add(Color.parseColor("#b2ff59"));
                secondaryColor.add(Color.parseColor("#76ff03"));
                secondaryColor.add(Color.parseColor("#64dd17"));
                break;
            case 11:
                secondaryColor.add(Color.parseColor("#f9fbe7"));
                secondaryColor.add(Color.parseColor("#f0f4c3"));
                secondaryColor.add(Color.parseColor("#e6ee9c"));
                secondaryColor.add(Color.parseColor("#dce775"));
                secondaryColor.add(Color.parseColor("#d4e157"));
                secondaryColor.add(Color.parseColor("#cddc39"));
                secondaryColor.add(Color.parseColor("#c0ca33"));
                secondaryColor.add(Color.parseColor("#afb42b"));
                secondaryColor.add(Color.parseColor("#9e9d24"));
                secondaryColor.add(Color.parseColor("#827717"));
                secondaryColor.add(Color.parseColor("#f4ff81"));
                secondaryColor.add(Color.parseColor("#eeff41"));
                secondaryColor.add(Color.parseColor("#c6ff00"));
                secondaryColor.add(Color.parseColor("#aeea00"));
                break;
            case 12:
                secondaryColor.add(Color.parseColor("#fffde7"));
                secondaryColor.add(Color.parseColor("#fff9c4"));
                secondaryColor.add(Color.parseColor("#fff59d"));
                secondaryColor.add(Color.parseColor("#fff176"));
                secondaryColor.add(Color.parseColor("#ffee58"));
                secondaryColor.add(Color.parseColor("#ffeb3b"));
                secondaryColor.add(Color.parseColor("#fdd835"));
                secondaryColor.add(Color.parseColor("#fbc02d"));
                secondaryColor.add(Color.parseColor("#f9a825"));
                secondaryColor.add(Color.parseColor("#f57f17"));
                secondaryColor.add(Color.parseColor("#ffff8d"));
                secondaryColor.add(Color.parseColor("#ffff00"));
                secondaryColor.add(Color.parseColor("#ffea00"));
                secondaryColor.add(Color.parseColor("#ffd600"));
                break;
            case 13:
                secondaryColor.add(Color.parseColor("#fff8e1"));
                secondaryColor.add(Color.parseColor("#ffecb3"));
                secondaryColor.add(Color.parseColor("#ffe082"));
                secondaryColor.add(Color.parseColor("#ffd54f"));
                secondaryColor.add(Color.parseColor("#ffca28"));
                secondaryColor.add(Color.parseColor("#ffc107"));
                secondaryColor.add(Color.parseColor("#ffb300"));
                secondaryColor.add(Color.parseColor("#ffa000"));
                secondaryColor.add(Color.parseColor("#ff8f00"));
                secondaryColor.add(Color.parseColor("#ff6f00"));
                secondaryColor.add(Color.parseColor("#ffe57f"));
                secondaryColor.add(Color.parseColor("#ffd740"));
                secondaryColor.add(Color.parseColor("#ffc400"));
                secondaryColor.add(Color.parseColor("#ffab00"));
                break;
            case 14:
                secondaryColor.add(Color.parseColor("#fff3e0"));
                secondaryColor.add(Color.parseColor("#ffe0b2"));
                secondaryColor.add(Color.parseColor("#ffcc80"));
                secondaryColor.add(Color.parseColor("#ffb74d"));
                secondaryColor.add(Color.parseColor("#ffa726"));
                secondaryColor.add(Color.parseColor("#ff9800"));
                secondaryColor.add(Color.parseColor("#fb8c00"));
                secondaryColor.add(Color.parseColor("#f57c00"));
                secondaryColor.add(Color.parseColor("#ef6c00"));
                secondaryColor.add(Color.parseColor("#e65100"));
                secondaryColor.add(Color.parseColor("#ffd180"));
                secondaryColor.add(Color.parseColor("#ffab40"));
                secondaryColor.add(Color.parseColor("#ff9100"));
                secondaryColor.add(Color.parseColor("#ff6d00"));
                break;
            case 15:
                secondaryColor.add(Color.parseColor("#fbe9e7"));
                secondaryColor.add(Color.parseColor("#ffccbc"));
                secondaryColor.add(Color.parseColor("#ffab91"));
                secondaryColor.add(Color.parseColor("#ff8a65"));
                secondaryColor.add(Color.parseColor("#ff7043"));
                secondaryColor.add(Color.parseColor("#ff5722"));
                secondaryColor.add(Color.parseColor("#f4511e"));
                secondaryColor.add(Color.parseColor("#e64a19"));
                secondaryColor.add(Color.parseColor("#d84315"));
                secondaryColor.add(Color.parseColor("#bf360c"));
                secondaryColor.add(Color.parseColor("#ff9e80"));
                secondaryColor.add(Color.parseColor("#ff6e40"));
                secondaryColor.add(Color.parseColor("#ff3d00"));
                secondaryColor.add(Color.parseColor("#dd2c00"));
                break;
            // This is the first of three cases with only 10 shades, for the primary colours
            // #795548, #9e9e9e and #607d8b.
            case 16:
                secondaryColor.add(Color.parseColor("#efebe9"));
                secondaryColor.add(Color.parseColor("#d7ccc8"));
                secondaryColor.add(Color.parseColor("#bcaaa4"));
                secondaryColor.add(Color.parseColor("#a1887f"));
                secondaryColor.add(Color.parseColor("#8d6e63"));
                secondaryColor.add(Color.parseColor("#795548"));
                secondaryColor.add(Color.parseColor("#6d4c41"));
                secondaryColor.add(Color.parseColor("#5d4037"));
                secondaryColor.add(Color.parseColor("#4e342e"));
                secondaryColor.add(Color.parseColor("#3e2723"));
                break;
            // The shade list for the grey primary at index 17. It likewise stops after its tenth
            // entry.
            case 17:
                secondaryColor.add(Color.parseColor("#fafafa"));
                secondaryColor.add(Color.parseColor("#f5f5f5"));
                secondaryColor.add(Color.parseColor("#eeeeee"));
                secondaryColor.add(Color.parseColor("#e0e0e0"));
                secondaryColor.add(Color.parseColor("#bdbdbd"));
                secondaryColor.add(Color.parseColor("#9e9e9e"));
                secondaryColor.add(Color.parseColor("#757575"));
                secondaryColor.add(Color.parseColor("#616161"));
                secondaryColor.add(Color.parseColor("#424242"));
                secondaryColor.add(Color.parseColor("#212121"));
                break;
            // Position 18 is the last case. Positions 19 and 20 exist in the primary list but fall
            // past this point.
            case 18:
                secondaryColor.add(Color.parseColor("#eceff1"));
                secondaryColor.add(Color.parseColor("#cfd8dc"));
                secondaryColor.add(Color.parseColor("#b0bec5"));
                secondaryColor.add(Color.parseColor("#90a4ae"));
                secondaryColor.add(Color.parseColor("#78909c"));
                secondaryColor.add(Color.parseColor("#607d8b"));
                secondaryColor.add(Color.parseColor("#546e7a"));
                secondaryColor.add(Color.parseColor("#455a64"));
                secondaryColor.add(Color.parseColor("#37474f"));
                secondaryColor.add(Color.parseColor("#263238"));
                break;
        }
        // For example, primPos 19 skips every case and returns the list created above with size 0.
        return secondaryColor;
    }

    /**
     * Returns 21 thumbnail-and-label pairs, indices 0 to 20. Each index is the position that
     * applyFilter maps to a filter, so the label shown for an item must match the case with the
     * same number there.
     */
    public static ArrayList<FilterItem> fetchFilters() {
        ArrayList<FilterItem> filterItems = new ArrayList<>();
        // Index 0 pairs with applyFilter case 0, a plain GPUImageFilter.
        filterItems.add(new FilterItem(R.drawable.filter_1, "Original"));
        filterItems.add(new FilterItem(R.drawable.filter_2, "Tropic"));
        filterItems.add(new FilterItem(R.drawable.filter_3, "Valencia"));
        filterItems.add(new FilterItem(R.drawable.filter_4, "Nashville"));
        filterItems.add(new FilterItem(R.drawable.filter_5, "B&W"));
        filterItems.add(new FilterItem(R.drawable.filter_6, "Lomo"));
        filterItems.add(new FilterItem(R.drawable.filter_7, "Autumn"));
        filterItems.add(new FilterItem(R.drawable.filter_8, "Fresh"));
        // From this index on (8 to 20), applyFilter builds a lookup filter from a pf drawable
        // rather than a dedicated filter class. Here, Elegance at index 8 maps to pf2.
        filterItems.add(new FilterItem(R.drawable.filter_9, "Elegance"));
        filterItems.add(new FilterItem(R.drawable.filter_10, "Mellow"));
        filterItems.add(new FilterItem(R.drawable.filter_11, "Time"));
        filterItems.add(new FilterItem(R.drawable.filter_12, "Earlybird"));
        filterItems.add(new FilterItem(R.drawable.filter_13, "Dark"));
        filterItems.add(new FilterItem(R.drawable.filter_14, "Retro"));
        filterItems.add(new FilterItem(R.drawable.filter_15, "Twilight"));
        filterItems.add(new FilterItem(R.drawable.filter_16, "Inkwell"));
        filterItems.add(new FilterItem(R.drawable.filter_17, "Rise"));
        filterItems.add(new FilterItem(R.drawable.filter_18, "Myth"));
        filterItems.add(new FilterItem(R.drawable.filter_19, "Soft"));
        filterItems.add(new FilterItem(R.drawable.filter_20, "Sweet"));
        filterItems.add(new FilterItem(R.drawable.filter_21, "Forest"));
        return filterItems;
    }

    /**
     * Builds a new GPUImage filter for the thumbnail position from fetchFilters. Positions 1 to 7
     * construct named filter classes that receive the activity. Positions 8 to 20 decode a
     * drawable into a lookup filter. Any other position returns null, so callers must check the
     * result before handing it to a GPUImage view. Decoding runs on the calling thread on each
     * call.
     */
    public static GPUImageFilter applyFilter(int position, Activity activity) {
        // One lookup filter is created at the start of every call, including calls that return a
        // different filter. Each call therefore returns its own instance, and no two callers share
        // one.
        GPUImageTwoInputFilter bitmapFilter = new GPUImageLookupFilter();
        switch (position) {
            case 0:
                // A base GPUImageFilter renders its input unchanged, which gives the "Original"
                // look.
                return new GPUImageFilter();
            case 1:
                // Cases 1 to 7 follow the label order in fetchFilters: Tropic, Valencia,
                // Nashville, B&W, Lomo, Autumn, Fresh.
                return new TropicFilter(activity);
            case 2:
                return new ValenciaFilter(activity);
            case 3:
                return new NashvilleFilter(activity);
            case 4:
                return new BlackWhiteFilter(activity);
            case 5:
                return new LomoFilter(activity);
            case 6:
                return new AutumnFilter(activity);
            case 7:
                return new FreshFilter(activity);
            case 8:
                // GPUImageLookupFilter is a two-input filter. The bitmap set here is its second
                // input and decides the colour mapping. The bitmap is decoded at full resource
                // size for every call.
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf2));
                return bitmapFilter;
            case 9:
                // The drawable numbers skip values (pf2, pf3, pf6, ...), so the case position and
                // the pf number differ. Case 9 uses pf3.
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf3));
                return bitmapFilter;
            case 10:
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf6));
                return bitmapFilter;
            case 11:
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf8));
                return bitmapFilter;
            case 12:
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf10));
                return bitmapFilter;
            case 13:
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf11));
                return bitmapFilter;
            case 14:
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf12));
                return bitmapFilter;
            case 15:
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf14));
                return bitmapFilter;
            case 16:
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf17));
                return bitmapFilter;
            case 17:
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf18));
                return bitmapFilter;
            case 18:
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf24));
                return bitmapFilter;
            case 19:
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf28));
                return bitmapFilter;
            case 20:
                // The last position, 20, matches the 21st item in fetchFilters (Forest).
                bitmapFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf32));
                return bitmapFilter;
            default:
                // Reached by any position outside 0 to 20. It returns null, not a no-op filter.
                return null;
        }
    }

    /**
     * Returns 10 FrameItem entries, each pairing a frm_ drawable with the border_ drawable of the
     * same number. The list index is the only key, so a caller that stores a selected index
     * depends on this order.
     */
    public static ArrayList<FrameItem> fetchFrame() {
        ArrayList<FrameItem> frameItems = new ArrayList<>();
        // The two arguments must keep the same numeric suffix. Mixing them would pair one frame
        // entry with another entry's border.
        frameItems.add(new FrameItem(R.drawable.frm_1, R.drawable.border_1));
        frameItems.add(new FrameItem(R.drawable.frm_2, R.drawable.border_2));
        frameItems.add(new FrameItem(R.drawable.frm_3, R.drawable.border_3));
        frameItems.add(new FrameItem(R.drawable.frm_4, R.drawable.border_4));
        frameItems.add(new FrameItem(R.drawable.frm_5, R.drawable.border_5));
        frameItems.add(new FrameItem(R.drawable.frm_6, R.drawable.border_6));
        frameItems.add(new FrameItem(R.drawable.frm_7, R.drawable.border_7));
        frameItems.add(new FrameItem(R.drawable.frm_8, R.drawable.border_8));
        frameItems.add(new FrameItem(R.drawable.frm_9, R.drawable.border_9));
        frameItems.add(new FrameItem(R.drawable.frm_10, R.drawable.border_10));
        return frameItems;
    }

    /**
     * Returns the grid layouts for a category from 1 to 9. The counts per category are 11, 9, 14,
     * 23, 28, 20, 18, 13 and 9. Any other category, including 0, returns an empty list. Each entry
     * carries a box drawable, a layout resource and two ints whose meaning is defined by GridItem.
     */
    public static ArrayList<GridItem> fetchGridData(int category) {
        ArrayList<GridItem> gridItems = new ArrayList<>();
        // Box drawables are numbered one after another across the categories, box1 to box145. The
        // layout suffixes are not in list order, so list position and layout number differ within
        // a category.
        switch (category) {
            case 1:
                // In category 1, only the first entry has 11 as its third argument. The other ten
                // all have 12, whatever their layout suffix.
                gridItems.add(new GridItem(R.drawable.box1, R.layout.collaage_module_grid_1_1, 11, 1));
                // The list order here puts grid_1_9 second. A caller using the list index gets
                // this order, not the numeric order of the layouts.
                gridItems.add(new GridItem(R.drawable.box2, R.layout.collaage_module_grid_1_9, 12, 1));
                gridItems.add(new GridItem(R.drawable.box3, R.layout.collaage_module_grid_1_2, 12, 1));
                gridItems.add(new GridItem(R.drawable.box4, R.layout.collaage_module_grid_1_8, 12, 1));
                gridItems.add(new GridItem(R.drawable.box5, R.layout.collaage_module_grid_1_5, 12, 1));
                gridItems.add(new GridItem(R.drawable.box6, R.layout.collaage_module_grid_1_6, 12, 1));
                gridItems.add(new GridItem(R.drawable.box7, R.layout.collaage_module_grid_1_7, 12, 1));
                gridItems.add(new GridItem(R.drawable.box8, R.layout.collaage_module_grid_1_10, 12, 1));
                gridItems.add(new GridItem(R.drawable.box9, R.layout.collaage_module_grid_1_11, 12, 1));
                gridItems.add(new GridItem(R.drawable.box10, R.layout.collaage_module_grid_1_4, 12, 1));
                gridItems.add(new GridItem(R.drawable.box11, R.layout.collaage_module_grid_1_3, 12, 1));
                break;

            case 2:
                // In categories 2 to 9, the third argument usually joins the category digit to the
                // layout suffix. For example, grid_2_2 gives 22.
                gridItems.add(new GridItem(R.drawable.box12, R.layout.collaage_module_grid_2_1, 21, 1));
                gridItems.add(new GridItem(R.drawable.box13, R.layout.collaage_module_grid_2_2, 22, 1));
                gridItems.add(new GridItem(R.drawable.box14, R.layout.collaage_module_grid_2_3, 23, 1));
                // From here to the end of category 2, the third argument stays at 23 even though
                // the layout suffix keeps rising.
                gridItems.add(new GridItem(R.drawable.box15, R.layout.collaage_module_grid_2_4, 23, 1));
                gridItems.add(new GridItem(R.drawable.box16, R.layout.collaage_module_grid_2_5, 23, 1));
                gridItems.add(new GridItem(R.drawable.box17, R.layout.collaage_module_grid_2_6, 23, 1));
                // The fourth argument changes from 1 to 2 for the last three entries of category
                // 2. Everywhere else in this category it is 1.
                gridItems.add(new GridItem(R.drawable.box18, R.layout.collaage_module_grid_2_7, 23, 2));
                gridItems.add(new GridItem(R.drawable.box19, R.layout.collaage_module_grid_2_8, 23, 2));
                gridItems.add(new GridItem(R.drawable.box20, R.layout.collaage_module_grid_2_9, 23, 2));
                break;

            case 3:
                gridItems.add(new GridItem(R.drawable.box21, R.layout.collaage_module_grid_3_1, 31, 1));
                // Listed second although it is grid_3_6. Its third argument, 36, follows its
                // layout suffix, not its position.
                gridItems.add(new GridItem(R.drawable.box22, R.layout.collaage_module_grid_3_6, 36, 1));
                gridItems.add(new GridItem(R.drawable.box23, R.layout.collaage_module_grid_3_2, 32, 1));
                gridItems.add(new GridItem(R.drawable.box24, R.layout.collaage_module_grid_3_3, 33, 1));
                gridItems.add(new GridItem(R.drawable.box25, R.layout.collaage_module_grid_3_4, 34, 1));
                gridItems.add(new GridItem(R.drawable.box26, R.layout.collaage_module_grid_3_5, 35, 1));
                // From grid_3_7 onward, the third argument repeats 35 for the rest of category 3.
                gridItems.add(new GridItem(R.drawable.box27, R.layout.collaage_module_grid_3_7, 35, 1));
                gridItems.add(new GridItem(R.drawable.box28, R.layout.collaage_module_grid_3_8, 35, 1));
                gridItems.add(new GridItem(R.drawable.box29, R.layout.collaage_module_grid_3_9, 35, 1));
                gridItems.add(new GridItem(R.drawable.box30, R.layout.collaage_module_grid_3_10, 35, 1));
                gridItems.add(new GridItem(R.drawable.box31, R.layout.collaage_module_grid_3_11, 35, 1));
                gridItems.add(new GridItem(R.drawable.box32, R.layout.collaage_module_grid_3_12, 35, 1));
                // The last two entries of category 3 carry 2 as the fourth argument.
                gridItems.add(new GridItem(R.drawable.box33, R.layout.collaage_module_grid_3_13, 35, 2));
                gridItems.add(new GridItem(R.drawable.box34, R.layout.collaage_module_grid_3_14, 35, 2));
                break;

            case 4:
                gridItems.add(new GridItem(R.drawable.box35, R.layout.collaage_module_grid_4_1, 41, 1));
                gridItems.add(new GridItem(R.drawable.box36, R.layout.collaage_module_grid_4_2, 42, 1));
                // Here the suffix has two digits, so joining 4 and 15 gives the three-digit value
                // 415. grid_4_10 to grid_4_13 likewise give 410 to 413.
                gridItems.add(new GridItem(R.drawable.box37, R.layout.collaage_module_grid_4_15, 415, 1));
                gridItems.add(new GridItem(R.drawable.box38, R.layout.collaage_module_grid_4_14, 414, 1));
                gridItems.add(new GridItem(R.drawable.box39, R.layout.collaage_module_grid_4_5, 45, 1));
                gridItems.add(new GridItem(R.drawable.box40, R.layout.collaage_module_grid_4_3, 43, 1));
                gridItems.add(new GridItem(R.drawable.box41, R.layout.collaage_module_grid_4_4, 44, 1));
                gridItems.add(new GridItem(R.drawable.box42, R.layout.collaage_module_grid_4_6, 46, 1));
                gridItems.add(new GridItem(R.drawable.box43, R.layout.collaage_module_grid_4_7, 47, 1));
                gridItems.add(new GridItem(R.drawable.box44, R.layout.collaage_module_grid_4_8, 48, 1));
                gridItems.add(new GridItem(R.drawable.box45, R.layout.collaage_module_grid_4_9, 49, 1));
                gridItems.add(new GridItem(R.drawable.box46, R.layout.collaage_module_grid_4_10, 410, 1));
                gridItems.add(new GridItem(R.drawable.box47, R.layout.collaage_module_grid_4_11, 411, 1));
                gridItems.add(new GridItem(R.drawable.box48, R.layout.collaage_module_grid_4_12, 412, 1));
                gridItems.add(new GridItem(R.drawable.box49, R.layout.collaage_module_grid_4_13, 413, 1));
                // From grid_4_16 to grid_4_23, the third argument repeats 413 instead of following
                // the suffix.
                gridItems.add(new GridItem(R.drawable.box50, R.layout.collaage_module_grid_4_16, 413, 1));
                gridItems.add(new GridItem(R.drawable.box51, R.layout.collaage_module_grid_4_17, 413, 1));
                gridItems.add(new GridItem(R.drawable.box52, R.layout.collaage_module_grid_4_18, 413, 1));
                gridItems.add(new GridItem(R.drawable.box53, R.layout.collaage_module_grid_4_19, 413, 1));
                gridItems.add(new GridItem(R.drawable.box54, R.layout.collaage_module_grid_4_20, 413, 1));
                gridItems.add(new GridItem(R.drawable.box55, R.layout.collaage_module_grid_4_21, 413, 1));
                gridItems.add(new GridItem(R.drawable.box56, R.layout.collaage_module_grid_4_22, 413, 1));
                // This is the only entry in category 4 with 2 as the fourth argument.
                gridItems.add(new GridItem(R.drawable.box57, R.layout.collaage_module_grid_4_23, 413, 2));
                break;

            case 5:
                gridItems.add(new GridItem(R.drawable.box58, R.layout.collaage_module_grid_5_1, 51, 1));
                gridItems.add(new GridItem(R.drawable.box59, R.layout.collaage_module_grid_5_2, 52, 1));
                // The third entry of category 5 uses grid_5_24 with third argument 523 and fourth
                // argument 2. It is the only entry with a fourth argument of 2 that is not placed
                // at the end of its category.
                gridItems.add(new GridItem(R.drawable.box60, R.layout.collaage_module_grid_5_24, 523, 2));
                gridItems.add(new GridItem(R.drawable.box61, R.layout.collaage_module_grid_5_7, 57, 1));
                gridItems.add(new GridItem(R.drawable.box62, R.layout.collaage_module_grid_5_6, 56, 1));
                gridItems.add(new GridItem(R.drawable.box63, R.layout.collaage_module_grid_5_8, 58, 1));
                gridItems.add(new GridItem(R.drawable.box64, R.layout.collaage_module_grid_5_9, 59, 1));
                gridItems.add(new GridItem(R.drawable.box65, R.layout.collaage_module_grid_5_4, 54, 1));
                gridItems.add(new GridItem(R.drawable.box66, R.layout.collaage_module_grid_5_5, 55, 1));
                gridItems.add(new GridItem(R.drawable.box67, R.layout.collaage_module_grid_5_11, 511, 1));
                gridItems.add(new GridItem(R.drawable.box68, R.layout.collaage_module_grid_5_3, 53, 1));
                gridItems.add(new GridItem(R.drawable.box69, R.layout.collaage_module_grid_5_12, 512, 1));
                gridItems.add(new GridItem(R.drawable.box70, R.layout.collaage_module_grid_5_13, 513, 1));
                gridItems.add(new GridItem(R.drawable.box71, R.layout.collaage_module_grid_5_15, 515, 1));
                gridItems.add(new GridItem(R.drawable.box72, R.layout.collaage_module_grid_5_14, 514, 1));
                gridItems.add(new GridItem(R.drawable.box73, R.layout.collaage_module_grid_5_16, 516, 1));
                gridItems.add(new GridItem(R.drawable.box74, R.layout.collaage_module_grid_5_17, 517, 1));
                gridItems.add(new GridItem(R.drawable.box75, R.layout.collaage_module_grid_5_18, 518, 1));
                gridItems.add(new GridItem(R.drawable.box76, R.layout.collaage_module_grid_5_19, 519, 1));
                gridItems.add(new GridItem(R.drawable.box77, R.layout.collaage_module_grid_5_21, 521, 1));
                gridItems.add(new GridItem(R.drawable.box78, R.layout.collaage_module_grid_5_20, 520, 1));
                gridItems.add(new GridItem(R.drawable.box79, R.layout.collaage_module_grid_5_22, 522, 1));
                // grid_5_23 gives 523, and the entries after it reuse that value through
                // grid_5_29.
                gridItems.add(new GridItem(R.drawable.box80, R.layout.collaage_module_grid_5_23, 523, 1));
                gridItems.add(new GridItem(R.drawable.box81, R.layout.collaage_module_grid_5_25, 523, 1));
                gridItems.add(new GridItem(R.drawable.box82, R.layout.collaage_module_grid_5_26, 523, 1));
                gridItems.add(new GridItem(R.drawable.box83, R.layout.collaage_module_grid_5_27, 523, 1));
                gridItems.add(new GridItem(R.drawable.box84, R.layout.collaage_module_grid_5_28, 523, 1));
                // As the last entry of category 5, it carries 2 as the fourth argument, which
                // makes two such entries in this category.
                gridItems.add(new GridItem(R.drawable.box85, R.layout.collaage_module_grid_5_29, 523, 2));
                break;

            case 6:
                // In category 6, every third argument follows the suffix rule, from 61 to 620, and
                // every fourth argument is 1. Only grid_6_4 and grid_6_3 are listed out of numeric
                // order.
                gridItems.add(new GridItem(R.drawable.box86, R.layout.collaage_module_grid_6_1, 61, 1));
                gridItems.add(new GridItem(R.drawable.box87, R.layout.collaage_module_grid_6_2, 62, 1));
                gridItems.add(new GridItem(R.drawable.box88, R.layout.collaage_module_grid_6_4, 64, 1));
                gridItems.add(new GridItem(R.drawable.box89, R.layout.collaage_module_grid_6_3, 63, 1));
                gridItems.add(new GridItem(R.drawable.box90, R.layout.collaage_module_grid_6_5, 65, 1));
                gridItems.add(new GridItem(R.drawable.box91, R.layout.collaage_module_grid_6_6, 66, 1));
                gridItems.add(new GridItem(R.drawable.box92, R.layout.collaage_module_grid_6_7, 67, 1));
                gridItems.add(new GridItem(R.drawable.box93, R.layout.collaage_module_grid_6_8, 68, 1));
                gridItems.add(new GridItem(R.drawable.box94, R.layout.collaage_module_grid_6_9, 69, 1));
                gridItems.add(new GridItem(R.drawable.box95, R.layout.collaage_module_grid_6_10, 610, 1));
                gridItems.add(new GridItem(R.drawable.box96, R.layout.collaage_module_grid_6_11, 611, 1));
                gridItems.add(new GridItem(R.drawable.box97, R.layout.collaage_module_grid_6_12, 612, 1));
                gridItems.add(new GridItem(R.drawable.box98, R.layout.collaage_module_grid_6_13, 613, 1));
                gridItems.add(new GridItem(R.drawable.box99, R.layout.collaage_module_grid_6_14, 614, 1));
                gridItems.add(new GridItem(R.drawable.box100, R.layout.collaage_module_grid_6_15, 615, 1));
                gridItems.add(new GridItem(R.drawable.box101, R.layout.collaage_module_grid_6_16, 616, 1));
                gridItems.add(new GridItem(R.drawable.box102, R.layout.collaage_module_grid_6_17, 617, 1));
                gridItems.add(new GridItem(R.drawable.box103, R.layout.collaage_module_grid_6_18, 618, 1));
                gridItems.add(new GridItem(R.drawable.box104, R.layout.collaage_module_grid_6_19, 619, 1));
                gridItems.add(new GridItem(R.drawable.box105, R.layout.collaage_module_grid_6_20, 620, 1));
                break;

            case 7:
                // Category 7 follows the same pattern as category 6, with values 71 to 718 and
                // every fourth argument 1. grid_7_4 is again listed before grid_7_3.
                gridItems.add(new GridItem(R.drawable.box106, R.layout.collaage_module_grid_7_1, 71, 1));
                gridItems.add(new GridItem(R.drawable.box107, R.layout.collaage_module_grid_7_2, 72, 1));
                gridItems.add(new GridItem(R.drawable.box108, R.layout.collaage_module_grid_7_4, 74, 1));
                gridItems.add(new GridItem(R.drawable.box109, R.layout.collaage_module_grid_7_3, 73, 1));
                gridItems.add(new GridItem(R.drawable.box110, R.layout.collaage_module_grid_7_5, 75, 1));
                gridItems.add(new GridItem(R.drawable.box111, R.layout.collaage_module_grid_7_6, 76, 1));
                gridItems.add(new GridItem(R.drawable.box112, R.layout.collaage_module_grid_7_7, 77, 1));
                gridItems.add(new GridItem(R.drawable.box113, R.layout.collaage_module_grid_7_8, 78, 1));
                gridItems.add(new GridItem(R.drawable.box114, R.layout.collaage_module_grid_7_9, 79, 1));
                gridItems.add(new GridItem(R.drawable.box115, R.layout.collaage_module_grid_7_10, 710, 1));
                gridItems.add(new GridItem(R.drawable.box116, R.layout.collaage_module_grid_7_11, 711, 1));
                gridItems.add(new GridItem(R.drawable.box117, R.layout.collaage_module_grid_7_12, 712, 1));
                gridItems.add(new GridItem(R.drawable.box118, R.layout.collaage_module_grid_7_13, 713, 1));
                gridItems.add(new GridItem(R.drawable.box119, R.layout.collaage_module_grid_7_14, 714, 1));
                gridItems.add(new GridItem(R.drawable.box120, R.layout.collaage_module_grid_7_15, 715, 1));
                gridItems.add(new GridItem(R.drawable.box121, R.layout.collaage_module_grid_7_16, 716, 1));
                gridItems.add(new GridItem(R.drawable.box122, R.layout.collaage_module_grid_7_17, 717, 1));
                gridItems.add(new GridItem(R.drawable.box123, R.layout.collaage_module_grid_7_18, 718, 1));
                break;

            case 8:
                // Category 8 lists its 13 layouts in numeric order. Third arguments run from 81 to
                // 813, and no entry has 2 as its fourth argument.
                gridItems.add(new GridItem(R.drawable.box124, R.layout.collaage_module_grid_8_1, 81, 1));
                gridItems.add(new GridItem(R.drawable.box125, R.layout.collaage_module_grid_8_2, 82, 1));
                gridItems.add(new GridItem(R.drawable.box126, R.layout.collaage_module_grid_8_3, 83, 1));
                gridItems.add(new GridItem(R.drawable.box127, R.layout.collaage_module_grid_8_4, 84, 1));
                gridItems.add(new GridItem(R.drawable.box128, R.layout.collaage_module_grid_8_5, 85, 1));
                gridItems.add(new GridItem(R.drawable.box129, R.layout.collaage_module_grid_8_6, 86, 1));
                gridItems.add(new GridItem(R.drawable.box130, R.layout.collaage_module_grid_8_7, 87, 1));
                gridItems.add(new GridItem(R.drawable.box131, R.layout.collaage_module_grid_8_8, 88, 1));
                gridItems.add(new GridItem(R.drawable.box132, R.layout.collaage_module_grid_8_9, 89, 1));
                gridItems.add(new GridItem(R.drawable.box133, R.layout.collaage_module_grid_8_10, 810, 1));
                gridItems.add(new GridItem(R.drawable.box134, R.layout.collaage_module_grid_8_11, 811, 1));
                gridItems.add(new GridItem(R.drawable.box135, R.layout.collaage_module_grid_8_12, 812, 1));
                gridItems.add(new GridItem(R.drawable.box136, R.layout.collaage_module_grid_8_13, 813, 1));
                break;

            case 9:
                // Category 9 lists grid_9_5 third, ahead of grid_9_3 and grid_9_4.
                gridItems.add(new GridItem(R.drawable.box137, R.layout.collaage_module_grid_9_1, 91, 1));
                gridItems.add(new GridItem(R.drawable.box138, R.layout.collaage_module_grid_9_2, 92, 1));
                gridItems.add(new GridItem(R.drawable.box139, R.layout.collaage_module_grid_9_5, 95, 1));
                gridItems.add(new GridItem(R.drawable.box140, R.layout.collaage_module_grid_9_3, 93, 1));
                gridItems.add(new GridItem(R.drawable.box141, R.layout.collaage_module_grid_9_4, 94, 1));
                gridItems.add(new GridItem(R.drawable.box142, R.layout.collaage_module_grid_9_6, 96, 1));
                gridItems.add(new GridItem(R.drawable.box143, R.layout.collaage_module_grid_9_7, 97, 1));
                gridItems.add(new GridItem(R.drawable.box144, R.layout.collaage_module_grid_9_8, 98, 1));
                // The last entry repeats the third argument 98 from grid_9_8 and is the only entry
                // in category 9 with 2 as the fourth argument.
                gridItems.add(new GridItem(R.drawable.box145, R.layout.collaage_module_grid_9_9, 98, 2));
                break;

        }
        // Returns the list built by the matching case. For a category outside 1 to 9, it is the
        // empty list created at the start, so callers get size 0 rather than null.
        return gridItems;
    }
}

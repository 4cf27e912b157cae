// Stand-in for the QuadFlask colour picker's ColorPickerDialogBuilder: an AlertDialog showing `density`
// colours to tap, the initial colour first and then hues round the wheel; the positive button passes
// the tapped colour on.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Unlike the QuadFlask picker, which draws a colour wheel, build() lays out a four-column grid of
 * density swatches: the initial colour first, then hues spaced evenly from 0° at 80% saturation
 * and 90% value. With density 5, for example, the hues are 0, 90, 180 and 270.
 */
public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final Context context;
    private int initialColor = Color.WHITE;
    private int density = 10;
    private int selectedColor;
    private OnColorSelectedListener onColorSelectedListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /**
     * The wheel type is ignored here, whereas the library draws FLOWER and CIRCLE wheels
     * differently.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> listener.onClick(dialog, selectedColor, new Integer[]{selectedColor}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        selectedColor = initialColor;
        float dp = context.getResources().getDisplayMetrics().density;
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setBackgroundColor(Color.GRAY);
        grid.setPadding((int) (12 * dp), (int) (12 * dp), (int) (12 * dp), (int) (12 * dp));
        View[] swatches = new View[density];
        for (int i = 0; i < density; i++) {
            int color = i == 0 ? initialColor : Color.HSVToColor(new float[]{360f * (i - 1) / Math.max(1, density - 1), 0.8f, 0.9f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setAlpha(i == 0 ? 1f : 0.5f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = (int) (48 * dp);
            params.height = (int) (48 * dp);
            params.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                for (View other : swatches) {
                    other.setAlpha(other == v ? 1f : 0.5f);
                }
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(color);
                }
            });
            swatches[i] = swatch;
            grid.addView(swatch, params);
        }
        builder.setView(grid);
        return builder.create();
    }
}

/*
 * Gives a warm brown cast: a partly applied sepia tone, then per-channel gains applied to the
 * sepia result.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * Brown, sepia-leaning tones with blue lowered.
 */
public class AutumnFilter extends GPUImageFilterGroup {
    public AutumnFilter(Context context) {
        addFilter(new GPUImageSepiaToneFilter(0.6f));
        // Gains scale each channel of the sepia output, so a blue of 0.5 becomes 0.4.
        addFilter(new GPUImageRGBFilter(1.1f, 0.95f, 0.8f));
    }
}

/*
 * Lightens and cools the image in three passes, each working on the previous pass's output.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * Bright, cool look: more brightness and saturation, blue and green raised.
 */
public class FreshFilter extends GPUImageFilterGroup {
    public FreshFilter(Context context) {
        // Brightness adds 0.08 to every channel, so 0.5 becomes 0.58.
        addFilter(new GPUImageBrightnessFilter(0.08f));
        addFilter(new GPUImageSaturationFilter(1.15f));
        // After saturation, blue is scaled by 1.1 and red by 0.95, which pushes the result toward
        // cool tones.
        addFilter(new GPUImageRGBFilter(0.95f, 1.05f, 1.1f));
    }
}

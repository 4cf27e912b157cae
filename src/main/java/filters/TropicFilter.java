package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * Warm, strongly saturated look: more saturation and contrast, red and green raised, blue lowered.
 */
public class TropicFilter extends GPUImageFilterGroup {
    public TropicFilter(Context context) {
        addFilter(new GPUImageSaturationFilter(1.4f));
        addFilter(new GPUImageContrastFilter(1.1f));
        addFilter(new GPUImageRGBFilter(1.05f, 1.1f, 0.9f));
    }
}

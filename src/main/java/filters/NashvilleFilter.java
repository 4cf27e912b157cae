package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;

/**
 * Peach tint: red raised, blue lowered, with more contrast and a little more brightness.
 */
public class NashvilleFilter extends GPUImageFilterGroup {
    public NashvilleFilter(Context context) {
        addFilter(new GPUImageRGBFilter(1.1f, 1.0f, 0.85f));
        addFilter(new GPUImageContrastFilter(1.2f));
        addFilter(new GPUImageBrightnessFilter(0.05f));
    }
}

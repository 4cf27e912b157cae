/*
 * Turns colour into grey and then stretches the grey values away from mid-grey.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

/**
 * Grey scale with raised contrast.
 */
public class BlackWhiteFilter extends GPUImageFilterGroup {
    public BlackWhiteFilter(Context context) {
        addFilter(new GPUImageGrayscaleFilter());
        // Contrast at 1.3 moves a grey of 0.7 to 0.76 and 0.3 to 0.24; 1.0 would leave it
        // unchanged.
        addFilter(new GPUImageContrastFilter(1.3f));
    }
}

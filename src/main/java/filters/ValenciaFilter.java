/*
 * Applies a warm colour matrix, then softens contrast and lifts brightness slightly, each step on
 * the previous output.
 */
package filters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * Faded warm look: a warm colour matrix, lower contrast and a little more brightness.
 */
public class ValenciaFilter extends GPUImageFilterGroup {
    public ValenciaFilter(Context context) {
        // Intensity 1.0 applies the matrix in full; its diagonal scales red by 1.1 and blue by
        // 0.85, and one off-diagonal 0.05 mixes a little of one channel into another.
        addFilter(new GPUImageColorMatrixFilter(1.0f, new float[]{
                1.1f, 0.05f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.85f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f}));
        // Contrast below 1 flattens tones toward mid-grey: 0.8 becomes 0.77.
        addFilter(new GPUImageContrastFilter(0.9f));
        addFilter(new GPUImageBrightnessFilter(0.05f));
    }
}

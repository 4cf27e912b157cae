/*
 * Boosts contrast and saturation, then darkens toward the edges with a round vignette.
 */
package filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Punchy look: strong contrast and saturation with dark corners.
 */
public class LomoFilter extends GPUImageFilterGroup {
    public LomoFilter(Context context) {
        addFilter(new GPUImageContrastFilter(1.4f));
        addFilter(new GPUImageSaturationFilter(1.3f));
        // Centred in the middle of the image, fading to black: darkening starts at distance 0.3
        // from the centre and is complete at 0.75, in texture coordinates.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f));
    }
}

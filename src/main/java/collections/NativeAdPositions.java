package collections;

import java.util.Collections;
import java.util.List;

/**
 * Pager indexes of the native ad pages, by key. Key 1 is the onboarding pager, whose ad page is
 * index 1 (see OnboardingPagerAdapter).
 */
public final class NativeAdPositions {

    public static List<Integer> getPositions(int key) {
        if (key == 1) {
            return Collections.singletonList(1);
        }
        return Collections.emptyList();
    }
}

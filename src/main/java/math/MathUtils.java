package math;

public final class MathUtils {

    /**
     * Limits value to the range 0..max.
     */
    public static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}

package app.stats;

/**
 * A value as a percentage of its maximum, for the fame progress bars.
 */
public class RatioUtils {

    /** value / max * 100; a maximum of 0 or less gives 0. */
    public static Number getRatioDouble(double value, double max) {
        if (max <= 0) {
            return 0.0d;
        }
        return value / max * 100.0d;
    }
}

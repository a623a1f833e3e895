/*
 * Value object for a half-open character span, compared by both bounds so it can serve as a key in
 * the payloads map.
 */
package app.highlight;

import java.io.Serializable;

/**
 * The successive characters indicates a range.
 * {@code from} indicates start index,
 * {@code to} indicates the end index.
 */
public class Range implements Serializable {

    public int from;
    public int to;

    public Range(int from, int to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Range range = (Range) o;

        if (from != range.from) return false;
        return to == range.to;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash, e.g. Range(2,5) gives 31*2+5 = 67. The fields are public
        // and mutable, so changing one after the range is used as a map key breaks lookup.
        int result = from;
        result = 31 * result + to;
        return result;
    }

    @Override
    public String toString() {
        return "Range{" + "from=" + from + ", to=" + to + '}';
    }

    public static Range of(int from, int to) {
        return new Range(from, to);
    }
}

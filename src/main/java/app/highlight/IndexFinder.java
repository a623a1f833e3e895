package app.highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * This finds all indices whose value equals a specified word.
 */
public class IndexFinder {

    /**
     * Gets all indices found in an input string.
     */
    public static List<Integer> indexesOf(String input, String word) {
        // The search restarts one character after each hit, so overlaps count. "aa" in "aaa" gives
        // [0, 1].
        int index = input.indexOf(word);
        List<Integer> indexes = new ArrayList<>();

        while (index >= 0) {
            indexes.add(index);
            index = input.indexOf(word, index + 1);
        }

        return indexes;
    }
}

/*
 * Exercises FileCache for the application context with put, getAsString and remove. remove reports
 * whether an entry existed, and a JSON value that holds a date with a space and a colon comes back
 * unchanged.
 */
package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    @Test
    public void storesReadsAndRemovesValuesInTheAppCache() {
        Context ctx = RuntimeEnvironment.getApplication();
        FileCache cache = FileCache.get(ctx);
        cache.put("config", "{\"a\":1}");
        // The read goes through a second FileCache.get call, so the value must be reachable from
        // any handle that get returns for this context.
        assertEquals("{\"a\":1}", FileCache.get(ctx).getAsString("config"));
        assertTrue(cache.remove("config"));
        assertNull(cache.getAsString("config"));
        // A second remove returns false because the key is already gone.
        assertFalse(cache.remove("config"));
    }

    @Test
    public void readsAValueWithADateBackWhole() {
        FileCache cache = FileCache.get(RuntimeEnvironment.getApplication());
        cache.put("event", "{\"time\":\"2024-05-01 10:00\"}");
        assertEquals("{\"time\":\"2024-05-01 10:00\"}", cache.getAsString("event"));
    }
}

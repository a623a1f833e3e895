/*
 * Checks that the four names ConfigStore, Prefs, INSTANCE and instance all reach one set of
 * values, so a value written through any name is read through any other with the typed getter that
 * matches its class. It also checks that a value of an unsupported class is refused with an
 * IllegalStateException and leaves nothing behind.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's key-value store: one store under all its names, typed by the value's class. */
@RunWith(RobolectricTestRunner.class)
public class KvStoreTest {

    @Test
    public void valuesWrittenUnderOneNameAreReadUnderTheOthers() {
        KvStore.ConfigStore.put("key_debug_url", true);
        KvStore.Prefs.put("user_center_data", "{\"qid\":\"7\"}");
        KvStore.INSTANCE.put("key_main_banner_top", 120);
        // The L suffix is needed because 1700000000000 is outside the int range, and it makes the
        // value go in as a Long.
        KvStore.instance.put("finish_time", 1700000000000L);

        assertTrue(KvStore.instance.getBoolean("key_debug_url", false));
        assertEquals("{\"qid\":\"7\"}", KvStore.ConfigStore.getString("user_center_data", ""));
        assertEquals(120, KvStore.ConfigStore.getInt("key_main_banner_top", 0));
        assertEquals(1700000000000L, KvStore.INSTANCE.getLong("finish_time", 0L));

        // A key removed through one name is gone for every name, so getString returns its null
        // default.
        KvStore.ConfigStore.remove("user_center_data");
        assertNull(KvStore.instance.getString("user_center_data", null));
    }

    @Test
    public void unsupportedValuesAreRefusedAndNothingIsStored() {
        try {
            KvStore.instance.put("ratio", 0.5d);
            fail("a Double was stored");
        } catch (IllegalStateException expected) {
            // The refusal message starts with the value's class name, here "Double".
            assertTrue(expected.getMessage().startsWith("Double"));
        }
        // Getting the false default back shows the refused put stored nothing under "ratio".
        assertFalse(KvStore.instance.getBoolean("ratio", false));
    }
}

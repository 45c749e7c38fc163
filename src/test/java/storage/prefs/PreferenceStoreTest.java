/*
 * Checks PreferenceStore against the SharedPreferences file named by its section. Values put and
 * committed read back, and a commit stamp under key t is written unless the last constructor flag
 * is true. A store with a null context accepts calls but keeps nothing.
 */
package storage.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putCommitGetRemoveAndStampTheCommit() {
        PreferenceStore store = new PreferenceStore(context, "token", "section", true, false);
        store.put("name", "value");
        store.put("t", "reserved");
        store.put("", "ignored");
        assertTrue(store.commit());
        assertEquals("value", store.get("name"));
        SharedPreferences raw = context.getSharedPreferences("section", 0);
        assertTrue(raw.getLong("t", 0) > 0);
        // After commit, t holds the long stamp rather than "reserved" and the empty key is not
        // stored, leaving name and t as the two entries.
        assertEquals(1 + 1, raw.getAll().size());

        store.remove("t");
        store.remove("name");
        store.commit();
        assertEquals("", store.get("name"));
        // After removing t and committing, the file still has a t entry.
        assertTrue(raw.contains("t"));
    }

    @Test
    public void multiSectionWritesNoStampAndNoContextDoesNothing() {
        PreferenceStore store = new PreferenceStore(context, "token", "plain", true, true);
        store.put("k", "v");
        store.commit();
        assertFalse(context.getSharedPreferences("plain", 0).contains("t"));

        PreferenceStore detached = new PreferenceStore(null, "token", "none", true, false);
        detached.put("k", "v");
        assertTrue(detached.commit());
        // With a null context, commit still reports true and get gives an empty string.
        assertEquals("", detached.get("k"));
    }
}

/*
 * Wraps one private SharedPreferences file named by section, reading strings directly and batching
 * writes in one lazily created editor that commit flushes. Reads return "" for a missing or empty
 * value, and writes or removals on the reserved key or an empty key are ignored. With a null
 * context no file is opened, every operation quietly does nothing, and commit returns true.
 */
package storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import text.StringUtils;

/**
 * PreferenceStore (SharedPreferences wrapper)
 * The key "t" is reserved for the time of the last commit.
 */
public class PreferenceStore {
    public String prefsName;
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor editor = null;
    public boolean timestampEnabled;
    public Context context;

    public PreferenceStore(Context context, String token, String section, boolean enabled, boolean multiSection) {
        // commit stamps the reserved key only when this flag is false, so the multiSection
        // argument decides the timestamp.
        this.timestampEnabled = multiSection;
        this.prefsName = section;
        this.context = context;

        if (context != null) {
            prefs = context.getSharedPreferences(section, Context.MODE_PRIVATE);
        }
    }

    public String get(String key) {
        if (prefs != null) {
            // An empty stored string and a missing key both end up as "".
            String result = prefs.getString(key, "");
            if (!StringUtils.isEmpty(result)) {
                return result;
            }
        }
        return "";
    }

    public void put(String key, String value) {
        if (StringUtils.isEmpty(key) || key.equals("t")) {
            return;
        }
        ensureEditor();
        if (editor != null) {
            editor.putString(key, value);
        }
    }

    /**
     * Writes the current time under "t" when timestampEnabled is false, then commits
     * synchronously. The editor is kept, so later puts go into the same editor.
     */
    public boolean commit() {
        boolean result = true;
        long now = System.currentTimeMillis();

        if (editor != null) {
            if (!this.timestampEnabled && prefs != null) {
                editor.putLong("t", now);
            }
            result = editor.commit();
        }

        if (prefs != null && context != null) {
            // Fetches the preferences handle again after the commit.
            prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        }

        return result;
    }

    public final void ensureEditor() {
        if (this.editor == null && prefs != null) {
            this.editor = prefs.edit();
        }
    }

    public void remove(String key) {
        if (StringUtils.isEmpty(key) || key.equals("t")) {
            return;
        }
        ensureEditor();
        if (editor != null) {
            editor.remove(key);
        }
    }
}

/*
 * Drives NativeLoader.loadLibrary with files written into the app's data directory. No real
 * library loads here, so each call returns false and the tests check side effects: the versions
 * read into upgradeInfo, whether the upgrade library is copied to rtc_libs, and what dyLoadSp
 * holds. setUp resets the static loaded and upgradeInfo fields so the tests stay independent.
 */
package com.alivc.rtc.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alivc.rtc.logging.PathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeLoaderTest {
    private Context context;
    private String dataDir;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dataDir = PathUtils.getDataDir(context);
        NativeLoader.loaded = false;
        NativeLoader.upgradeInfo = new UpgradeInfo();
    }

    /**
     * Writes UTF-8 text under the data directory, creating parent folders first.
     */
    private void write(String path, String text) throws Exception {
        File file = new File(dataDir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * Where an upgrade library is copied; its presence shows the upgrade path was taken.
     */
    private File copiedLibrary() {
        return new File(context.getDir("rtc_libs", Context.MODE_PRIVATE), "liball_in_one.so");
    }

    @Test
    public void withoutUpgradeInfoFallsBackToTheBundledLibrary() {
        // Neither an upgrade nor the bundled library loads here: the failure is told.
        assertFalse(NativeLoader.loadLibrary(context, ""));
        assertFalse(NativeLoader.loaded);
        assertEquals("", NativeLoader.upgradeInfo.getUpgradeVersion());
        assertFalse(copiedLibrary().exists());
    }

    @Test
    public void videoInfoNamesTheUpgradeThatIsCopiedAndTried() throws Exception {
        // The file name ends with the app id from user_specified_appid. Its upgrade value is
        // itself a JSON string whose ov and uv are read back as the original and upgrade versions.
        write("Ali_RTC_INFO/VIDEO_INFO_app7", "{\"upgrade\":\"{\\\"ov\\\":\\\"6.1\\\",\\\"uv\\\":\\\"6.2\\\"}\"}");
        // The library sits in a folder named by the upgrade version. Its bytes are not a library,
        // so loading fails after the copy.
        write("Ali_RTC_Data/Upgrade/6.2/SDK/liball_in_one.so", "not a library");

        assertFalse(NativeLoader.loadLibrary(context, "{\"user_specified_appid\":\"app7\"}"));
        assertEquals("6.1", NativeLoader.upgradeInfo.getOriginalVersion());
        assertEquals("6.2", NativeLoader.upgradeInfo.getUpgradeVersion());
        assertTrue(copiedLibrary().exists());
        assertEquals(copiedLibrary().getParent(), NativeLoader.APP_PRIVATE_DIR);
        assertFalse(NativeLoader.loaded);
    }

    @Test
    public void savedStateIsReadBackAndStopsTheUpgrade() throws Exception {
        // Without an app id in the JSON, the unsuffixed VIDEO_INFO file is read.
        write("Ali_RTC_INFO/VIDEO_INFO", "{\"upgrade\":\"{\\\"ov\\\":\\\"6.1\\\",\\\"uv\\\":\\\"6.3\\\"}\"}");
        write("Ali_RTC_Data/Upgrade/6.3/SDK/liball_in_one.so", "not a library");
        // A saved upgraded=false is read into upgradeInfo and stops the copy, even though a 6.3
        // library exists.
        context.getSharedPreferences("dyLoadSp", Context.MODE_PRIVATE).edit()
                .putBoolean("upgraded", false).commit();

        assertFalse(NativeLoader.loadLibrary(context, "{}"));
        assertFalse(NativeLoader.upgradeInfo.isUpgraded());
        assertEquals("6.3", NativeLoader.upgradeInfo.getUpgradeVersion());
        assertFalse(copiedLibrary().exists());

        NativeLoader.saveJoined(context, false);
        // The default of true in getBoolean shows that false was really stored.
        assertFalse(context.getSharedPreferences("dyLoadSp", Context.MODE_PRIVATE).getBoolean("joined", true));
    }
}

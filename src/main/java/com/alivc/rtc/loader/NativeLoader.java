/*
 * Loads the native all_in_one library once per process, preferring an upgraded copy and falling
 * back to the bundled one. loadLibrary reads saved flags and versions from the dyLoadSp
 * preferences into the shared static upgradeInfo and lets a VIDEO_INFO file override the versions.
 * It then tries loadUpgradedLibrary before loadSystemLibrary. After a successful load,
 * finishLoading persists upgradeInfo and applies logger settings, and the static loaded flag makes
 * later calls return without loading again.
 */
package com.alivc.rtc.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alivc.rtc.logging.AlivcLogger;
import com.alivc.rtc.logging.FileUtils;
import com.alivc.rtc.logging.PathUtils;
import com.aliyun.common.AlivcNativeLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeLoader {
    public static boolean loaded = false;
    public static UpgradeInfo upgradeInfo = new UpgradeInfo();
    public static String APP_PRIVATE_DIR;

    /**
     * Counts entries of the Ali_RTC_Crash folder under the app's external files directory. It
     * returns 0 when that directory is unavailable or the folder is missing; 3 or more entries
     * block the upgraded library.
     */
    private static int countCrashFiles(Context context) {
        File externalFilesDir = context.getExternalFilesDir(null);
        String fileName = "";
        if (externalFilesDir != null) {
            fileName = externalFilesDir.getPath() + "/" + "Ali_RTC_Crash";
            File file = new File(fileName);
            if (file.exists()) {
                File[] crashFiles = file.listFiles();
                return crashFiles.length;
            }
        }

        return 0;
    }

    public static String readStream(InputStream inputStream) throws Exception {
        // No charset is given, so bytes decode with the platform default.
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Every line, the last included, gets a trailing newline, so the original line endings
            // are normalised.
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String readFile(final String fileName) throws Exception {
        File file = new File(fileName);
        FileInputStream fileInputStream = new FileInputStream(file);
        String data = readStream(fileInputStream);
        fileInputStream.close();
        return data;
    }

    private static String findFileContaining(String folderPath, String fileToMatch) {
        File folder = new File(folderPath);
        if (folder.exists() == false || folder.isDirectory() == false) {
            return null;
        }

        File[] list = folder.listFiles();
        if (list == null) {
            return null;
        }

        for (int i = 0; i < list.length; i++) {
            File file = list[i];
            if (file.isFile() == false) {
                continue;
            }

            String name = file.getName();
            // Matches a substring on the first regular file in listing order, which File.listFiles
            // does not guarantee. The plain VIDEO_INFO pattern also matches VIDEO_INFO_ files of
            // any appid.
            if (name.contains(fileToMatch)) {
                System.out.println(file.getAbsoluteFile().toString());
                return file.getAbsoluteFile().getPath();
            }
        }
        return null;
    }

    public static void saveJoined(Context context, boolean joined) {
        // With a null context nothing changes, not even the in-memory flag.
        if (context != null) {
            upgradeInfo.setJoined(joined);
            SharedPreferences sp = context.getSharedPreferences("dyLoadSp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("joined", joined);
            // apply() writes asynchronously, unlike the commit() in saveUpgradeInfo.
            editor.apply();
        }
    }

    private static boolean loadUpgradeInfo(Context context, UpgradeInfo upgradeInfo) {
        if (context != null) {
            SharedPreferences preferences = context.getApplicationContext()
                    .getSharedPreferences("dyLoadSp", Context.MODE_PRIVATE);
            // Missing keys default both flags to true, so a first run is eligible for the upgraded
            // library once a version is known.
            upgradeInfo.setJoined(preferences.getBoolean("joined", true));
            upgradeInfo.setUpgraded(preferences.getBoolean("upgraded", true));
            upgradeInfo.setOriginalVersion(preferences.getString("originalVersion", ""));
            upgradeInfo.setUpgradeVersion(preferences.getString("upgradeVersion", ""));
            return true;
        }
        return false;
    }

    public static boolean loadLibrary(Context context, String config) {
        String filePath = PathUtils.getDataDir(context.getApplicationContext());
        if (filePath == null) {
            return false;
        }

        String userSpecifiedAppid = "";
        // config must be non-null; a config that is not valid JSON or lacks user_specified_appid
        // leaves the appid empty, and the looser file match is used.
        if (config.isEmpty() == false) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                userSpecifiedAppid = jsonObject.getString("user_specified_appid");
            } catch (JSONException e) {
                Log.i("AbstractNativeLoader",
                        "[loadLocalLibrary]  loadLibrary，user_specified_appid is not set.");
            }

        }

        String videoInfoPath = "";
        if (userSpecifiedAppid.isEmpty()) {
            videoInfoPath = findFileContaining(filePath + "/Ali_RTC_INFO", "VIDEO_INFO");
        } else {
            videoInfoPath = findFileContaining(filePath + "/Ali_RTC_INFO", "VIDEO_INFO_" + userSpecifiedAppid);
        }

        // Runs on every call, even after loading, so the shared upgradeInfo is refreshed from
        // preferences and the info file each time; neither boolean result is checked.
        loadUpgradeInfo(context.getApplicationContext(), upgradeInfo);
        parseUpgradeInfo(videoInfoPath, upgradeInfo);
        if (loaded == false) {
            loaded = loadLibraryWithFallback(context.getApplicationContext(), "all_in_one", upgradeInfo);
            if (loaded == true) {
                finishLoading(context.getApplicationContext());
            }
        } else {
            Log.i("AbstractNativeLoader", "[loadLocalLibrary] already loadLibrary，No need to repeat load");
        }

        return loaded;
    }

    private static boolean loadLibraryWithFallback(Context context, String name, UpgradeInfo upgradeInfo) {
        boolean success = loadUpgradedLibrary(context, name, upgradeInfo);
        if (success == false) {
            success = loadSystemLibrary(name, upgradeInfo);
        }
        return success;
    }

    private static boolean loadSystemLibrary(String name, UpgradeInfo upgradeInfo) {
        boolean success = false;
        success = AlivcNativeLoader.loadLibrary(name);
        if (success == true) {
            // finishLoading persists this, so the next run reads upgraded false and skips the
            // upgrade path; within this class only an absent key brings back true.
            upgradeInfo.setUpgraded(false);
            Log.d("AbstractNativeLoader", "[loadLocalLibrary]Load Internal System.loadLibrary success. ");
        } else {
            Log.e("AbstractNativeLoader", "[loadLocalLibrary]Load Internal System.loadLibrary failed. ");
        }
        return success;
    }

    private static void finishLoading(Context context) {
        // Clearing joined before saving means the next load skips the upgraded library unless
        // saveJoined(true) runs in between or the key is absent.
        upgradeInfo.setJoined(false);
        saveUpgradeInfo(context, upgradeInfo);

        // Logger settings held in AlivcLogger's static fields are applied here, after the library
        // has loaded, followed by logging the cachedLog text.
        if (!TextUtils.isEmpty(AlivcLogger.pendingLogDirPath)) {
            AlivcLogger.setLogDirPath(AlivcLogger.pendingLogDirPath);
        }

        AlivcLogger.changeLogLevel(AlivcLogger.logLevel);
        AlivcLogger.enableUpload(AlivcLogger.uploadEnabled);
        AlivcLogger.info("AbstractNativeLoader", AlivcLogger.cachedLog.toString());
    }

    private static void saveUpgradeInfo(Context context, UpgradeInfo upgradeInfo) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("dyLoadSp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("joined", upgradeInfo.isJoined());
            editor.putBoolean("upgraded", upgradeInfo.isUpgraded());
            editor.putString("upgradeVersion", upgradeInfo.getUpgradeVersion());
            editor.putString("originalVersion", upgradeInfo.getOriginalVersion());
            // commit() writes synchronously, so the state is on disk before loadLibrary returns.
            editor.commit();
        }
    }

    private static boolean loadUpgradedLibrary(Context context, String name, UpgradeInfo upgradeInfo) {
        Log.d("AbstractNativeLoader", "[loadLocalLibrary], AlivcSdkCore.APP_PRIVATE_DIR = " + APP_PRIVATE_DIR);
        boolean success = false;
        // All four must hold to try the upgrade: a non-empty upgrade version, fewer than 3 crash
        // files, and joined and upgraded both true. Otherwise this returns false at once.
        if (TextUtils.isEmpty(upgradeInfo.getUpgradeVersion())
                || countCrashFiles(context.getApplicationContext()) >= 3 || upgradeInfo.isJoined() == false
                || upgradeInfo.isUpgraded() == false) {
        } else {
            // For the all_in_one name this resolves to <data dir>/Ali_RTC_Data/Upgrade/<upgrade
            // version>/SDK/liball_in_one.so.
            String cacheLibPath = PathUtils.getDataDir(context) + "/"
                    + "Ali_RTC_Data/Upgrade/" + upgradeInfo.getUpgradeVersion() + "/SDK"
                    + "/lib" + name + ".so";
            File libFile = new File(cacheLibPath);
            String appSoDir =
                    context.getDir("rtc_libs", Context.MODE_PRIVATE).getAbsolutePath();
            // Set only when the upgrade path is tried, so the log line above shows the value from
            // an earlier call, or null.
            APP_PRIVATE_DIR = appSoDir;

            File destFile = null;
            String libFileName = "lib" + name + ".so";
            if (libFile.exists()) {
                try {
                    destFile = new File(appSoDir + "/" + libFileName);
                    // The library is loaded from this copy in the rtc_libs app directory, not from
                    // the cache path.
                    FileUtils.copyFile(libFile, destFile);
                } catch (IOException e) {
                    Log.e("AbstractNativeLoader", "[loadLocalLibrary]Copy " + libFileName
                            + " to /data failed!", e);
                }

                // destFile is assigned before the copy, so this check also passes for a file left
                // at the destination earlier, even if this copy failed.
                if (destFile.exists()) {
                    String libPath = destFile.getAbsolutePath();
                    try {
                        System.load(libPath);
                        upgradeInfo.setUpgraded(true);
                        success = true;
                        Log.d("AbstractNativeLoader", "[loadLocalLibrary]Load external System.load success:");
                    } catch (Throwable e) {
                        Log.d("AbstractNativeLoader", "[loadLocalLibrary]Load external System.load failed");
                        AlivcLogger.info("AbstractNativeLoader", e.getMessage());
                    }

                } else {
                    Log.d("AbstractNativeLoader",
                            "[loadLocalLibrary]loadUpgradeLibrary libNameFile file not exists" + destFile);
                }

            } else {
                Log.d("AbstractNativeLoader",
                        "[loadLocalLibrary]loadUpgradeLibrary cacheLibFile file not exists" + libFile);
            }

        }

        return success;
    }

    private static boolean parseUpgradeInfo(String videoInfoPath, UpgradeInfo upgradeInfo) {
        if (videoInfoPath == null) {
            return false;
        }
        boolean success = false;
        try {
            // The file's upgrade value is itself JSON text, parsed again for the ov and uv version
            // strings. A missing file or key leaves the versions read from preferences.
            JSONObject json = new JSONObject(readFile(videoInfoPath));

            String upgrade = json.getString("upgrade");
            if (TextUtils.isEmpty(upgrade) == false) {
                json = new JSONObject(upgrade);
                upgradeInfo.setOriginalVersion(json.getString("ov"));
                upgradeInfo.setUpgradeVersion(json.getString("uv"));
                success = true;
            }
        } catch (Exception e) {
            Log.i("AbstractNativeLoader", "[loadLocalLibrary] loadLibrary，upgrade not found");
        }
        return success;
    }
}

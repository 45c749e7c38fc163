/*
 * Mutable holder for NativeLoader's upgrade state: the original and upgrade versions plus the
 * joined and upgraded flags, all with setters and saved to preferences by
 * NativeLoader.saveUpgradeInfo. sdkVersion and baseVersion have getters only, so they stay "1" and
 * "0" for each instance.
 */
package com.alivc.rtc.loader;

public class UpgradeInfo {
    private String originalVersion = "";
    private String upgradeVersion = "";
    private String sdkVersion = "1";
    private String baseVersion = "0";
    /**
     * Defaults to false here, but NativeLoader's loadUpgradeInfo sets both flags to true when no
     * value is saved.
     */
    private boolean joined = false;
    private boolean upgraded = false;

    public String getOriginalVersion() {
        return originalVersion;
    }

    public void setOriginalVersion(String originalVersion) {
        this.originalVersion = originalVersion;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public void setUpgraded(boolean upgraded) {
        this.upgraded = upgraded;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public boolean isJoined() {
        return joined;
    }

    public boolean isUpgraded() {
        return upgraded;
    }
}

// Stand-in for the media player SDK's factory, which can't be had here (reached only by
// reflection from AliPlayerWrapper); it builds the stand-in AliPlayer.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    private static final String SDK_VERSION = "5.4.1";

    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}

/*
 * Chooses the reflective SDK wrapper when useAliPlayer is true, otherwise the MediaCodec-based
 * player.
 */
package com.alivc.component.player.impl;

import android.content.Context;

public class PlayerFactory {
    public static Player create(Context ctx, boolean useAliPlayer) {
        if (useAliPlayer) {
            return new AliPlayerWrapper(ctx);
        } else {
            return new CodecPlayer(ctx);
        }
    }
}

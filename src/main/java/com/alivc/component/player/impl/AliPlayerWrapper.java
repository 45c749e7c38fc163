/*
 * Adapts the Player calls to a player SDK reached only through reflection, so this code needs no
 * compile-time link to it. The constructor checks the SDK version, creates the SDK player through
 * its factory, binds four proxy listeners taken from PlayerListeners, and sets a global audio
 * rendering format. Each later call forwards to that SDK object by class and method name. The
 * playback calls return early, or 0, while player is null, as it is after a failed reflective
 * create; setListenerHandler does the same for a null listeners.
 */
package com.alivc.component.player.impl;

import android.content.Context;
import android.util.Log;

import com.alivc.live.biz.utils.DeviceUtils;

class AliPlayerWrapper implements Player {
    /**
     * The SDK player instance; it stays null if the reflective create fails, and that makes the
     * playback methods no-ops.
     */
    private Object player = null;
    private PlayerListeners listeners = null;

    public AliPlayerWrapper(Context ctx) {
        // checkSdk throws a RuntimeException when the SDK reports a version below 5.4.1, so
        // construction fails outright rather than yielding a wrapper.
        if (!checkSdk()) {
            return;
        }

        // A null target makes this a static call on the factory class; a reflective failure leaves
        // null in player.
        player = ReflectionUtility.invokeMethodWithArg(null,
                "com.aliyun.player.AliPlayerFactory", "createAliPlayer",
                Context.class, ctx);

        listeners = new PlayerListeners();

        // Bind all listeners of AliPlayer to Player listeners
        ProxyContext p = listeners.infoListener();
        // Each ProxyContext carries a listener interface type and a proxy implementing it; passing
        // that type as the parameter type lets getMethod match the setter's exact signature.
        ReflectionUtility.invokeMethodWithArg(player,
                "com.aliyun.player.AliPlayer", "setOnInfoListener", p.clazz,
                p.proxy);

        p = listeners.stateListener();
        ReflectionUtility.invokeMethodWithArg(player,
                "com.aliyun.player.AliPlayer", "setOnStateChangedListener",
                p.clazz, p.proxy);

        p = listeners.errorListener();
        ReflectionUtility.invokeMethodWithArg(player,
                "com.aliyun.player.AliPlayer", "setOnErrorListener", p.clazz,
                p.proxy);

        p = listeners.renderListener();
        ReflectionUtility.invokeMethodWithArg(player,
                "com.aliyun.player.AliPlayer", "setOnRenderFrameCallback",
                p.clazz, p.proxy);

        // Force PCM audio rendering format
        ReflectionUtility.invokeMethodWithArgs(null,
                "com.aliyun.player.AliPlayerGlobalSettings",
                "forceAudioRendingFormat", new Class<?>[]{boolean.class,
                        String.class, int.class, int.class}, new Object[]{
                        true, "s16", 2, 44100});
    }
    @Override
    public void setListenerHandler(final long handlerRef) {
        if (listeners == null)
            return;
        // Forwarded to PlayerListeners, the object whose proxies were bound to the SDK player in
        // the constructor.
        listeners.setListenerHandler(handlerRef);
    }

    @Override
    public void setDataSource2(String url) {
        if (player == null)
            return;
        // newInstance returns null when the class cannot be built, and then urlSource.getClass()
        // below throws NullPointerException.
        Object urlSource = ReflectionUtility
                .newInstance("com.aliyun.player.source.UrlSource");
        ReflectionUtility.invokeMethodWithArg(urlSource,
                "com.aliyun.player.source.UrlSource", "setUri", String.class,
                url);
        // The setter is looked up by the runtime class of the filled UrlSource object.
        ReflectionUtility.invokeMethodWithArg(player,
                "com.aliyun.player.AliPlayer", "setDataSource",
                urlSource.getClass(), urlSource);
    }

    public boolean checkSdk() {
        // A missing class is only logged here; execution still goes on to the version query below.
        if (!ReflectionUtility.classExists("com.aliyun.player.AliPlayer")
                || !ReflectionUtility.classExists("com.aliyun.player.AliPlayerFactory")) {
            Log.e("BGMPlayerDynamic", "Can't find player SDK");
        }

        String version = (String) ReflectionUtility.invokeMethod(null,
                "com.aliyun.player.AliPlayerFactory", "getSdkVersion");
        Log.i("BGMPlayerDynamic", "player SDK version = " + version);
        // A negative comparison result counts as older than the minimum; for example, a reported
        // 5.3.0 against 5.4.1 throws.
        if (DeviceUtils.compareVersion(version, "5.4.1") < 0) {

            String msg = "Please use [5.4.1+] version of AliPlayer SDK, current is using:"
                    + version;
            throw new RuntimeException(msg);
        }

        return true;
    }

    @Override
    public long getDuration() {
        if (player == null)
            return 0;
        // The reflective result is cast to Long and unboxed.
        return (Long) ReflectionUtility.invokeMethod(player,
                "com.aliyun.player.AliPlayer", "getDuration");
    }

    @Override
    public void pause() {
        if (player == null)
            return;
        ReflectionUtility.invokeMethod(player,
                "com.aliyun.player.AliPlayer", "pause");
    }

    @Override
    public void prepare() {
        if (player == null)
            return;
        // Disable player audio sink
        ReflectionUtility.invokeMethodWithArg(player,
                "com.aliyun.player.AliPlayer", "setMute", boolean.class,
                true);
        ReflectionUtility.invokeMethod(player,
                "com.aliyun.player.AliPlayer", "prepare");
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (player == null)
            return;
        ReflectionUtility.invokeMethodWithArg(player,
                "com.aliyun.player.AliPlayer", "setAutoPlay", boolean.class,
                autoPlay);
    }

    @Override
    public void setLoop(boolean loop) {
        if (player == null)
            return;
        ReflectionUtility.invokeMethodWithArg(player,
                "com.aliyun.player.AliPlayer", "setLoop", boolean.class, loop);
    }

    @Override
    public void start() {
        if (player == null)
            return;
        ReflectionUtility.invokeMethod(player,
                "com.aliyun.player.AliPlayer", "start");
    }

    @Override
    public void stop() {
        if (player == null)
            return;
        ReflectionUtility.invokeMethod(player,
                "com.aliyun.player.AliPlayer", "stop");
    }

}

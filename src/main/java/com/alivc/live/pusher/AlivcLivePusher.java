package com.alivc.live.pusher;

import android.content.Context;

import com.alivc.live.biz.api.LivePusherApi;

import java.lang.reflect.Constructor;

/**
 * The public start of a live push: it creates the interactive-mode pusher and hands itself over,
 * so the listeners receive this object. The caller sets it up with init, which hands it over again
 * (destroy lets it go), and drives the push through getLivePusherApi().
 */
public class AlivcLivePusher {
    private static final String PUSHER_IMPL = "com.alivc.live.pusher.rtc.AlivcRTCLivePusherImpl";

    private final LivePusherApi mLivePusherApi;

    public AlivcLivePusher() {
        try {
            Constructor<?> constructor = Class.forName(PUSHER_IMPL).getDeclaredConstructor();
            constructor.setAccessible(true);
            mLivePusherApi = (LivePusherApi) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + PUSHER_IMPL, e);
        }
        mLivePusherApi.setLivePusherReference(this);
    }

    public void init(Context context, AlivcLivePushConfig config) throws IllegalArgumentException, IllegalStateException {
        mLivePusherApi.setLivePusherReference(this);
        mLivePusherApi.init(context, config);
    }

    public LivePusherApi getLivePusherApi() {
        return mLivePusherApi;
    }
}

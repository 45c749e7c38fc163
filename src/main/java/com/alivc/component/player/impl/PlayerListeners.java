package com.alivc.component.player.impl;

import com.alivc.component.player.BGMPlayerEventJNI;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The player SDK's info, state, error and render-frame listeners, built as dynamic proxies of its
 * listener interfaces so no compile-time type of that SDK is needed. Each forwards what it hears
 * to BGMPlayerEventJNI, the same sink CodecPlayer reports to.
 */
class PlayerListeners {
    private static final String PLAYER = "com.aliyun.player.AliPlayer";
    private static final String INFO = PLAYER + "$InfoBean";
    private static final String ERROR = PLAYER + "$ErrorInfo";
    private static final String FRAME = PLAYER + "$FrameInfo";

    /**
     * Answers the Object methods itself, so the proxy can be stored in sets or logged; every other
     * call goes to onEvent.
     */
    private abstract static class Forwarder implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return method.getDeclaringClass().getName() + "@PlayerListeners";
                }
            }
            return onEvent(args == null ? null : args[0]);
        }

        abstract Object onEvent(Object arg);
    }

    /**
     * Only the current-position info is forwarded, as progress in ms.
     */
    public ProxyContext infoListener() {
        return ReflectionUtility.newProxy(PLAYER + "$OnInfoListener", new Forwarder() {
            @Override
            Object onEvent(Object info) {
                int code = ReflectionUtility.getIntField(info, INFO, "code");
                if (code == ReflectionUtility.getIntField(null, INFO, "CURRENT_POSITION")) {
                    BGMPlayerEventJNI.onPlayProgressEvent(
                            ReflectionUtility.getLongField(info, INFO, "extraValue"));
                }
                return null;
            }
        });
    }

    /**
     * The player's state numbers are the ones native code expects (3 playing, 4 paused, 5
     * stopped), so they pass through unchanged.
     */
    public ProxyContext stateListener() {
        return ReflectionUtility.newProxy(PLAYER + "$OnStateChangedListener", new Forwarder() {
            @Override
            Object onEvent(Object newState) {
                BGMPlayerEventJNI.onStateChangedEvent((Integer) newState);
                return null;
            }
        });
    }

    public ProxyContext errorListener() {
        return ReflectionUtility.newProxy(PLAYER + "$OnErrorListener", new Forwarder() {
            @Override
            Object onEvent(Object error) {
                BGMPlayerEventJNI.onErrorEvent(ReflectionUtility.getIntField(error, ERROR, "code"),
                        (String) ReflectionUtility.getObjectField(error, ERROR, "msg"),
                        (String) ReflectionUtility.getObjectField(error, ERROR, "extra"));
                return null;
            }
        });
    }

    /**
     * Audio frames are handed to native code and reported as consumed (true); a frame without
     * audio planes is left to the player (false).
     */
    public ProxyContext renderListener() {
        return ReflectionUtility.newProxy(PLAYER + "$OnRenderFrameCallback", new Forwarder() {
            @Override
            Object onEvent(Object frame) {
                byte[][] planes = (byte[][]) ReflectionUtility.getObjectField(frame, FRAME,
                        "audioData");
                if (planes == null) {
                    return false;
                }
                BGMPlayerEventJNI.onRenderAudioFrameEvent(planes,
                        ReflectionUtility.getLongField(frame, FRAME, "pts"), planes.length,
                        ReflectionUtility.getIntField(frame, FRAME, "nbSamples"),
                        ReflectionUtility.getIntField(frame, FRAME, "channels"),
                        ReflectionUtility.getIntField(frame, FRAME, "sampleRate"));
                return true;
            }
        });
    }

    public void setListenerHandler(long handlerRef) {
        BGMPlayerEventJNI.setListenerHandler(handlerRef);
    }
}

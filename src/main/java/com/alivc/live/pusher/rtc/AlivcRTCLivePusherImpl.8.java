/*
 * Bridges the live-pusher API onto an AliRtcEngine in interactive mode. Each public call logs its
 * arguments, checks that the push carries the needed media (audio or video) and that an engine
 * instance is available, then forwards to the engine or to the shared RtcEngineProxy. Results come
 * back as an engine return code, -1, or a silent return. Several calls also send a report through
 * the optional event reporter, or notify push-info listeners through a callback dispatcher. Shared
 * state includes the packet-sent flags reset by stopPush, the volatile flag guarding network
 * probing, the camera facing toggled by switchCamera, and the current background-music path.
 */
package com.alivc.live.pusher.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import com.alivc.live.biz.api.LivePusherApi;
import com.alivc.live.biz.logreport.PlayBgmReport;
import com.alivc.live.biz.logreport.StartPreviewReport;
import com.alivc.live.biz.logreport.StopPreviewReport;
import com.alivc.live.biz.logreport.StopPushReport;
import com.alivc.live.biz.logreport.SwitchCameraReport;
import com.alivc.live.biz.logreport.core.LiveEventReporter;
import com.alivc.live.biz.utils.CallbackDispatcher;
import com.alivc.live.biz.utils.ThreadUtil;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcLiveBGMConfig;
import com.alivc.live.pusher.AlivcLiveLocalRecordConfig;
import com.alivc.live.pusher.AlivcLiveNetworkQualityProbeConfig;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.rtc.AliRtcEngine;
import java.lang.ref.WeakReference;

import org.webrtc.utils.AlivcLog;

@CalledByNative
class AlivcRTCLivePusherImpl implements LivePusherApi, PusherCallbacks {

    // 推流状态回调-是否发送音视频包
    private boolean isPushSentFirstFrameEvent = false;
    /**
     * Flags for whether audio and video packets have been sent during the current push; stopPush
     * clears them together with the first-frame flag, so a later push starts with all three false.
     */
    private boolean isPushSentAudioPacket = false;
    private boolean isPushSentVideoPacket = false;

    /************************************* 网络探测 ***************************************/
    // 快速网络探测是否进行中
    private volatile boolean mIsNetworkLastMileDetecting = false;

    /************************************* 事件上报 ***************************************/
    // 事件上报器
    private LiveEventReporter mLiveEventReporter = null;

    @Override
    public void setZoom(int zoom) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] setZoom: [" + zoom + "]");
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return;


        // Clamps the requested zoom to getMaxZoom() so the engine never receives more than the
        // maximum; with a maximum of 10, a request of 15 becomes 10 while 3 passes unchanged. No
        // lower bound is applied.
        engine.setCameraZoom(Math.min(zoom, getMaxZoom()));
    }

    @Override
    public void snapshot(int width, int height, AlivcSnapshotListener snapshotListener) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] snapshot: [" + width + "][" + height + "][" + snapshotListener + "]");
        // Without video in the push the call returns at once and the listener is never invoked.
        if (!isPushHasVideo()) return;
        // Delegates to the shared proxy, which receives snapshotListener; width and height are
        // only logged, never passed on.
        RtcEngineProxy.getInstance().snapshot("", AlivcLivePlayVideoStreamType.STREAM_CAMERA, snapshotListener);
    }

    @Override
    public int startAudioCapture(boolean mixPlayer) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startAudioCapture: [" + mixPlayer + "]");

        // -1 signals failure both when the push has no audio and when no engine is available;
        // otherwise the engine's own result code is returned unchanged.
        if (!isPushHasAudio()) {
            return -1;
        }

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;


        int result = engine.startAudioCapture(mixPlayer);
        AlivcLog.i("AlivcRTCLivePusherImpl", "startAudioCapture: [end][" + result + "]");
        return result;
    }

    @Override
    public int startBGMAsync(String bgmPath) throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startBGMAsync: [" + bgmPath + "]");
        // Both overloads funnel into innerStartBGM; this one passes a null config.
        return innerStartBGM(bgmPath, null);
    }

    @Override
    public int startBGMAsync(String bgmPath, AlivcLiveBGMConfig bgmConfig) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startBGMAsync: [" + bgmPath + "][" + bgmConfig + "]");
        return innerStartBGM(bgmPath, bgmConfig);
    }

    @Override
    public int startCamera(SurfaceView cameraPreview) throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startCamera: [" + cameraPreview + "]");

        // Returns 0 rather than an error when the push has no video, so callers see a no-op
        // success; cameraPreview itself is only logged.
        if (!isPushHasVideo()) return 0;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;


        engine.startPreview();

        return 0;
    }

    @Override
    public int startCameraMix(float v, float v1, float v2, float v3) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startCameraMix: [" + v + ", " + v1 + "][" + v2 + "x" + v3 + "]");
        return 0;
    }

    @Override
    public int startIntelligentDenoise() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startIntelligentDenoise");
        // Start and stop share setAudioDenoiseInternal and differ only in the flag passed.
        return setAudioDenoiseInternal(true);
    }

    @Override
    public int startLastMileDetect(AlivcLiveNetworkQualityProbeConfig networkQualityProbeConfig) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startLastMileDetect: [" + networkQualityProbeConfig + "]");

        // The volatile flag rejects a second start while a probe is running; it is set just before
        // the engine call and cleared only in stopLastMileDetect.
        if (mIsNetworkLastMileDetecting) {
            AlivcLog.w("AlivcRTCLivePusherImpl", "startLastMileDetect: [end] already started last mile detect!");
            return -1;
        }

        if (networkQualityProbeConfig == null) {
            AlivcLog.e("AlivcRTCLivePusherImpl", "startLastMileDetect: [end] invalid networkQualityProbeConfig!");
            return -1;
        }

        // Probing is only allowed before streaming begins; once isPushing() reports true the
        // request is refused with -1.
        if (isPushing()) {
            AlivcLog.e("AlivcRTCLivePusherImpl", "startLastMileDetect: [end] Network quality detection needs to be called before streaming, and it cannot be called after streaming.");
            return -1;
        }

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;

        // Copies the four probe settings into the engine's own config type: the uplink and
        // downlink switches and the expected bitrates, which the engine fields name in kbps.
        AliRtcEngine.AlirtcNetworkQualityProbeConfig alirtcNetworkQualityProbeConfig = new AliRtcEngine.AlirtcNetworkQualityProbeConfig();
        alirtcNetworkQualityProbeConfig.probeUplink = networkQualityProbeConfig.probeUpLink;
        alirtcNetworkQualityProbeConfig.probeDownlink = networkQualityProbeConfig.probeDownLink;
        alirtcNetworkQualityProbeConfig.expectedUplinkBitrateKbps = networkQualityProbeConfig.upLinkBandWidth;
        alirtcNetworkQualityProbeConfig.expectedDownlinkBitrateKbps = networkQualityProbeConfig.downLinkBandWidth;

        mIsNetworkLastMileDetecting = true;
        return engine.startNetworkQualityProbeTest(alirtcNetworkQualityProbeConfig);
    }

    @Override
    public int startLocalDualAudioStream() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startLocalDualAudioStream");
        // Start and stop both go through changeLocalDualAudioStreamState, passing true or false.
        return changeLocalDualAudioStreamState(true);
    }

    @Override
    public boolean startLocalRecord(AlivcLiveLocalRecordConfig alivcLiveLocalRecordConfig) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startLocalRecord: [" + alivcLiveLocalRecordConfig + "]");
        return RtcEngineProxy.getInstance().startLocalRecord(alivcLiveLocalRecordConfig);
    }

    @Override
    public void startPreview(Context context, FrameLayout frameLayout, boolean encode) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startPreview: " + encode);

        // Order matters: the preview view is attached via updatePreviewView before the engine
        // starts previewing. With no video nothing happens at all, not even the report.
        if (!isPushHasVideo()) return;
        updatePreviewView(context, frameLayout, encode);

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return;

        engine.startPreview();

        // Reporting is optional; sync is set to true to mark this as the synchronous preview
        // start.
        if (mLiveEventReporter != null) {
            StartPreviewReport.StartPreviewParams params = new StartPreviewReport.StartPreviewParams();
            params.sync = true;
            mLiveEventReporter.report(StartPreviewReport.category, StartPreviewReport.eventName, StartPreviewReport.buildParams(params));
        }
    }

    @Override
    public void startPreview(SurfaceView surfaceView) throws IllegalArgumentException, IllegalStateException {
        // Always throws. In this mode the SurfaceView is created by the SDK and attached to a
        // FrameLayout, so only the FrameLayout overload of startPreview is supported.
        // startPreviewAsync below behaves the same way.
        throw new IllegalStateException("Interface not implemented in interactive mode, you should use the interface which takes FrameLayout! SurfaceView is created internally by the SDK, and then attached to the FrameLayout!");
    }

    @Override
    public void startPreviewAsync(SurfaceView surfaceView) throws IllegalArgumentException, IllegalStateException {
        throw new IllegalStateException("Interface not implemented in interactive mode, you should use the interface which takes FrameLayout! SurfaceView is created internally by the SDK, and then attached to the FrameLayout!");
    }

    @Override
    public void startPush(String url) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startPush: " + url);
        // The sync and async variants run the same startPushInternal. They differ only in the
        // second flag given to reportStartPushEvent: true here, false in startPushAsync.
        startPushInternal(url);
        reportStartPushEvent(false, true);
    }

    @Override
    public void startPushAsync(String url) throws IllegalArgumentException, IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startPushAsync: " + url);
        startPushInternal(url);
        reportStartPushEvent(false, false);
    }

    @Override
    public int startScreenShare() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] startScreenShare");

        if (!isPushHasVideo()) return -1;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;

        // Starts the screen share, then registers the screen track as an external video source;
        // stopScreenShare undoes both steps with the enable flag set to false.
        engine.startScreenShare();
        engine.setExternalVideoSource(true, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen, AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);

        return 0;
    }

    @Override
    public int stopAllAudioEffects() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopAllAudioEffects");
        // -1 is kept when no engine exists; otherwise the engine's return code passes through
        // unchanged. stopAudioEffect and unloadAudioEffect follow the same pattern.
        int result = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            result = engine.stopAllAudioEffects();
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "stopAllAudioEffects: [end][" + result + "]");
        return result;
    }

    @Override
    public int stopAudioCapture() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopAudioCapture: ");

        if (!isPushHasAudio()) return -1;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;

        int result = engine.stopAudioCapture();
        AlivcLog.i("AlivcRTCLivePusherImpl", "stopAudioCapture: [end][" + result + "]");
        return result;
    }

    @Override
    public int stopAudioEffect(int effectId) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopAudioEffect: [" + effectId + "]");
        int result = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            result = engine.stopAudioEffect(effectId);
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "stopAudioEffect: [end][" + result + "]");
        return result;
    }

    @Override
    public void stopBGMAsync() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopBGMAsync");
        // The stored BGM path is cleared before any early return, so it is dropped even when the
        // push has no audio or no engine exists.
        mCurrentBGMPathUrl = null;
        if (!isPushHasAudio()) return;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return;

        int result = engine.stopAudioAccompany();
        AlivcLog.i("AlivcRTCLivePusherImpl", "stopBGMAsync: [end][" + result + "]");

        // Reports BGM as disabled whatever result the engine returned for stopping the
        // accompaniment.
        if (mLiveEventReporter != null) {
            PlayBgmReport.PlayBgmParams params = new PlayBgmReport.PlayBgmParams();
            params.enabled = false;
            mLiveEventReporter.report(PlayBgmReport.category, PlayBgmReport.eventName, PlayBgmReport.buildParams(params));
        }
    }

    @Override
    public void stopCamera() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopCamera");
    }

    @Override
    public void stopCameraMix() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopCameraMix");
    }

    @Override
    public int stopIntelligentDenoise() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopIntelligentDenoise");
        return setAudioDenoiseInternal(false);
    }

    @Override
    public int stopLastMileDetect() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopLastMileDetect");
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;

        // The detecting flag is cleared only when an engine exists; with no engine the method
        // returns -1 and leaves the flag as it was.
        mIsNetworkLastMileDetecting = false;
        return engine.stopNetworkQualityProbeTest();
    }

    @Override
    public int stopLocalDualAudioStream() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopLocalDualAudioStream");
        return changeLocalDualAudioStreamState(false);
    }

    @Override
    public void stopLocalRecord() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopLocalRecord");
        RtcEngineProxy.getInstance().stopLocalRecord();
    }

    @Override
    public void stopPreview() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopPreview");

        // Without video the method returns early, so the view cleanup, the listener callback and
        // the report are all skipped.
        if (!isPushHasVideo()) return;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            engine.stopPreview();
        }

        // View cleanup is posted to the main thread, so the listeners below may be notified before
        // the preview view is actually removed.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cleanPreviewView();
            }
        });

        AlivcLog.i("AlivcRTCLivePusherImpl", "[CBK-PushInfo] onPreviewStopped");
        pushInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePushInfoListener>() {
            @Override
            public void accept(AlivcLivePushInfoListener listener) {
                // The pusher is held weakly, so listeners can receive null if it has already been
                // collected.
                AlivcLivePusher pusher = mWeakAlivcLivePusher.get();
                listener.onPreviewStopped(pusher);
            }
        });

        if (mLiveEventReporter != null) {
            StopPreviewReport.StopPreviewParams params = new StopPreviewReport.StopPreviewParams();
            mLiveEventReporter.report(StopPreviewReport.category, StopPreviewReport.eventName, StopPreviewReport.buildParams(params));
        }
    }

    @Override
    public void stopPush() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopPush");

        // The proxy stops the push first; the packet-sent flags are then reset so the next push
        // begins from a clean state.
        rtcEngineProxy.stopPush();

        isPushSentFirstFrameEvent = false;
        isPushSentAudioPacket = false;
        isPushSentVideoPacket = false;

        if (mLiveEventReporter != null) {
            StopPushReport.StopPushParams params = new StopPushReport.StopPushParams();
            mLiveEventReporter.report(StopPushReport.category, StopPushReport.eventName, StopPushReport.buildParams(params));
        }
    }

    @Override
    public int stopScreenShare() {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] stopScreenShare");

        if (!isPushHasVideo()) return -1;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return -1;

        engine.stopScreenShare();
        engine.setExternalVideoSource(false, false, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen, AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto);
        return 0;
    }

    @Override
    public void switchCamera() throws IllegalStateException {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] switchCamera");

        // Camera switching is skipped when the push has no video, for external stream pushes, when
        // no push config exists, and when no engine exists; in each case no state changes.
        if (!isPushHasVideo()) return;

        if (isExternStreamPush()) return;

        if (mAlivcLivePushConfig == null) return;

        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine == null) return;

        int result = engine.switchCamera();
        AlivcLivePushCameraTypeEnum cameraType;
        // The assignment inside the condition toggles mIsCameraFront and then tests the new value.
        // Starting from the field's default of false, the first switch records FRONT and the next
        // BACK. The toggle happens regardless of the engine's result code.
        if (mIsCameraFront = !mIsCameraFront) {
            cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
        } else {
            cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
        }
        mAlivcLivePushConfig.setCameraType(cameraType);
        boolean previewMirror = mAlivcLivePushConfig.isPreviewMirror();
        AlivcLog.i("AlivcRTCLivePusherImpl", "switchCamera: [end][" + result + "][" + cameraType + "]");
        // Re-applies the preview mirror setting read from the config once the camera has switched.
        setPreviewMirror(previewMirror);

        if (mLiveEventReporter != null) {
            SwitchCameraReport.SwitchCameraParams params = new SwitchCameraReport.SwitchCameraParams();
            params.isFrontCamera = (mAlivcLivePushConfig.getCameraType() == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT
                    .getCameraId());
            mLiveEventReporter.report(SwitchCameraReport.category, SwitchCameraReport.eventName, SwitchCameraReport.buildParams(params));
        }
    }

    @Override
    public int unloadAudioEffect(int effectId) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] unloadAudioEffect: [" + effectId + "]");
        int result = -1;
        AliRtcEngine engine = getAliRtcEngineInstance();
        if (engine != null) {
            result = engine.unloadAudioEffect(effectId);
        }
        AlivcLog.i("AlivcRTCLivePusherImpl", "unloadAudioEffect: [end][" + result + "]");
        return result;
    }

    @Override
    public void updatePreview(Context context, FrameLayout frameLayout, boolean b) {
        AlivcLog.i("AlivcRTCLivePusherImpl", "[API-Pusher] updatePreview: [" + b + "]");
        if (!isPushHasVideo()) return;
        // Does the same view update as startPreview without starting the engine preview; b is
        // passed through as the encode flag.
        updatePreviewView(context, frameLayout, b);
    }

    /**
     * Cached reference from RtcEngineProxy.getInstance(); stopPush uses it, while other methods
     * call getInstance() directly.
     */
    private final RtcEngineProxy rtcEngineProxy = RtcEngineProxy.getInstance();

    /**
     * Push config read by switchCamera for the camera type and the preview mirror; switchCamera
     * does nothing while it is null.
     */
    private AlivcLivePushConfig mAlivcLivePushConfig = null;
    /**
     * Weak handle to the public pusher that is handed to listener callbacks, so this object does
     * not keep the pusher alive.
     */
    private WeakReference<AlivcLivePusher> mWeakAlivcLivePusher = null;
    /**
     * Dispatcher that fans push-info events such as onPreviewStopped out to the registered
     * listeners.
     */
    private final CallbackDispatcher<AlivcLivePushInfoListener> pushInfoCallbackHandler = new CallbackDispatcher<>();
    /**
     * Current camera facing used by switchCamera's toggle; starts false.
     */
    private boolean mIsCameraFront = false;
    /**
     * Path of the currently requested BGM; stopBGMAsync resets it to null.
     */
    private String mCurrentBGMPathUrl = null;
}

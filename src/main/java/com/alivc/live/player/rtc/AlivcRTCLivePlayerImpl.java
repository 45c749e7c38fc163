package com.alivc.live.player.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.annotations.AlivcLiveSubscribeState;
import com.alivc.live.annotations.AlivcLiveUserOfflineReason;
import com.alivc.live.annotations.StreamProtocol;
import com.alivc.live.biz.logreport.core.LiveEventReporter;
import com.alivc.live.biz.utils.CallbackDispatcher;
import com.alivc.live.biz.utils.UrlParamUtils;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.AlivcLivePlayInfoListener;
import com.alivc.live.player.AlivcLivePlayer;
import com.alivc.live.player.AlivcLivePlayerStatsInfo;
import com.alivc.live.player.annotations.AlivcLivePlayAudioStreamType;
import com.alivc.live.player.annotations.AlivcLivePlayError;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcLivePushAudioFrame;
import com.alivc.live.pusher.AlivcLivePushConstants.LogTopic;
import com.alivc.live.pusher.AlivcLivePushVideoFrame;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.live.pusher.rtc.PlayType;
import com.alivc.live.pusher.rtc.RtcEngineProxy;
import com.alivc.live.pusher.rtc.RtcEnumConverter;
import com.alivc.rtc.AliRtcEngine;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.utils.AlivcLog;

/**
 * RTS播放类实现
 */
@CalledByNative
class AlivcRTCLivePlayerImpl extends AlivcLivePlayer {
    private static final String TAG = "AlivcRTCLivePlayerImpl";

    /**
     * Returned unchanged by getMode; only stored otherwise.
     */
    private final AlivcLiveMode mMode;
    private final Context mContext;

    /**
     * Holds the listener given to setPlayInfoListener. The constructor makes MAIN the default
     * dispatch mode, so notifyCallbacks calls without an explicit mode use it; stats and volume
     * updates pass SUB instead, and frame callbacks use mapCallbacks to return a value.
     */
    private final CallbackDispatcher<AlivcLivePlayInfoListener> playInfoCallbackHandler =
            new CallbackDispatcher<>();

    /**
     * Stays null until setupWithConfig gets a non-null config; startPlay refuses to run while it
     * is null, and doDestroy sets it back to null.
     */
    private AlivcLivePlayConfig mPlayConfig = null;
    /**
     * Remembered so startPlay can copy it into the play record, since startPlay overwrites
     * renderContainer with this value.
     */
    private FrameLayout mPlayView = null;

    /**
     * Fair lock, taken only by destroy, so concurrent destroy calls run doDestroy one at a time in
     * arrival order.
     */
    private final ReentrantLock mCallMethodLock = new ReentrantLock(true);

    /**
     * Volatile so the unlocked early check in destroy sees a false written by another thread; set
     * true only at the end of the constructor.
     */
    private volatile boolean isInitialized = false;
    //缓存远端音视频统计信息，非麦克风音轨时使用缓存的麦克风音轨卡顿数据
    private AliRtcEngine.AliRtcRemoteAudioStats mRemoteAudioStats = null;
    /**
     * Latest video stats from the engine, read by onStats; null until the first report and again
     * after doDestroy.
     */
    private AliRtcEngine.AliRtcRemoteVideoStats mRemoteVideoStats = null;
    /**
     * Last frozen time and rate seen on the mic audio track; onStats falls back to them when the
     * current audio stats come from another track. Both reset to 0 in doDestroy.
     */
    private int mLastAudioTotalFrozenTime = 0;
    private int mLastAudioTotalFrozenRate = 0;

    /**
     * Set to null by doDestroy after release, which is why every report call first checks for
     * null.
     */
    private LiveEventReporter mLiveEventReporter = null;
    /**
     * The one play record handed to every proxy call; startPlay fills its identity, type, config
     * and stream types, setPlayView its render container, and its callbacks holder carries
     * rtcPlayerCallback.
     */
    private final RtcUserPlayInfo remoteUserPlayInfo = new RtcUserPlayInfo();

    public AlivcRTCLivePlayerImpl(Context context, AlivcLiveMode mode) {
        super(context, mode);

        mMode = mode;
        mContext = context;

        // Makes MAIN the default for notifications that name no mode; explicit SUB calls below
        // override it per call.
        playInfoCallbackHandler.setThreadMode(CallbackDispatcher.DispatchMode.MAIN);

        mLiveEventReporter = new LiveEventReporter(context,
                LiveEventReporter.ReportScene.SCENE_PULL);

        // Marks the player live; destroy does nothing until this is set.
        isInitialized = true;
    }

    @Override
    public void destroy() {
        AlivcLog.i(TAG, "[API-Player] destroy");

        // Unlocked fast path: a second destroy after the first finished returns here without
        // touching the lock.
        if (!isInitialized) {
            AlivcLog.w(TAG, "already destroyed");
            return;
        }

        mCallMethodLock.lock();
        try {
            // Checked again under the lock, so when two threads pass the fast check together only
            // the first runs doDestroy.
            if (isInitialized) {
                doDestroy();
                // Cleared only after doDestroy returns; if doDestroy throws, the flag stays true,
                // the finally still unlocks and a later destroy will try again.
                isInitialized = false;
                AlivcLog.i(TAG, "destroy: [end]");
            }
        } finally {
            mCallMethodLock.unlock();
        }
    }

    /**
     * Reports "destroy" first and releases the reporter last, so the destroy event is sent while
     * the reporter is still usable.
     */
    public void doDestroy() {

        if (mLiveEventReporter != null) {
            mLiveEventReporter.report(LogTopic.event, "destroy", null);
        }

        //清空RTS播放器数据
        if (remoteUserPlayInfo.playType == PlayType.RTS_URL) {
            remoteUserPlayInfo.rtsPlayInited = false;
            RtcEngineProxy.getInstance().setRtsEnabled(false);
        }

        // Empties the callback holder that startPlay filled on the record, so the record no longer
        // carries rtcPlayerCallback.
        remoteUserPlayInfo.callbacks.clear();

        // Drops the app's listeners so later engine events reach no one.
        playInfoCallbackHandler.clear();

        mPlayConfig = null;
        mPlayView = null;

        //缓存的音视频统计信息清理
        mRemoteAudioStats = null;
        mRemoteVideoStats = null;
        mLastAudioTotalFrozenTime = 0;
        mLastAudioTotalFrozenRate = 0;

        // Released and nulled so every later report call in this class is skipped.
        if (mLiveEventReporter != null) {
            mLiveEventReporter.release();
            mLiveEventReporter = null;
        }

        AlivcLog.i(TAG, "destroy: [over] ^_^");
    }

    @Override
    public AlivcLiveMode getMode() {
        return mMode;
    }

    @Override
    public String getUserId() {
        // For an RTS-URL session this gives the full play URL rather than the stream-name user id;
        // snapshot and the leave error text rely on that value.
        return (remoteUserPlayInfo.playType == PlayType.RTS_URL)
                ? remoteUserPlayInfo.rtsPlayUrl
                : remoteUserPlayInfo.userId;
    }

    @Override
    public void pauseAudioPlaying() {
        AlivcLog.i(TAG, "[API-Player] pauseAudioPlaying");

        // Forwards the whole record so the proxy can act on the right remote user; the event is
        // reported even if nothing is playing.
        RtcEngineProxy.getInstance().pauseAudioPlaying(remoteUserPlayInfo);
        if (mLiveEventReporter != null) {
            mLiveEventReporter.report(LogTopic.event, "pauseAudioPlaying", null);
        }
    }

    @Override
    public void pauseVideoPlaying() {
        AlivcLog.i(TAG, "[API-Player] pauseVideoPlaying");

        RtcEngineProxy.getInstance().pauseVideoPlaying(remoteUserPlayInfo);
        if (mLiveEventReporter != null) {
            mLiveEventReporter.report(LogTopic.event, "pauseVideoPlaying", null);
        }
    }

    @Override
    public void resumeAudioPlaying() {
        AlivcLog.i(TAG, "[API-Player] resumeAudioPlaying");

        RtcEngineProxy.getInstance().resumeAudioPlaying(remoteUserPlayInfo);
        if (mLiveEventReporter != null) {
            mLiveEventReporter.report(LogTopic.event, "resumeAudioPlaying", null);
        }
    }

    @Override
    public void resumeVideoPlaying() {
        AlivcLog.i(TAG, "[API-Player] resumeVideoPlaying");

        RtcEngineProxy.getInstance().resumeVideoPlaying(remoteUserPlayInfo);
        if (mLiveEventReporter != null) {
            mLiveEventReporter.report(LogTopic.event, "resumeVideoPlaying", null);
        }
    }

    @Override
    public void setPlayInfoListener(AlivcLivePlayInfoListener listener) {
        AlivcLog.i(TAG, "[API-Player] setPlayInfoListener: [" + listener + "]");

        playInfoCallbackHandler.setCallback(listener);
    }

    @Override
    public int setPlayView(FrameLayout view) {
        AlivcLog.i(TAG, "[API-Player] setPlayView: [" + view + "]");

        mPlayView = view;

        // The old container is needed to detach the current canvas before the record points at the
        // new view.
        FrameLayout oldView = remoteUserPlayInfo.renderContainer;

        // Compared by reference: passing the same view again skips both detaching and rebinding,
        // while passing null with a view set detaches the old one and rebinds with a null
        // container.
        boolean newView = (oldView != view);
        if (newView && oldView != null) {
            RtcEnumConverter.removeViewFromLayout(oldView, remoteUserPlayInfo.videoCanvas);
        }

        remoteUserPlayInfo.renderContainer = view;

        if (newView) {
            //View有改动，才需要重新绑定渲染显示视频
            RtcEngineProxy.getInstance().updatePlayView(remoteUserPlayInfo);
        }

        // Always 0; the proxy call above gives no result back here.
        return 0;
    }

    @Override
    public int setPlayoutVolume(int volume) {
        // The volume is not range-checked here; it goes to the proxy as given and the proxy's
        // return value is returned.
        AlivcLog.i(TAG, "[API-Player] setPlayoutVolume: [" + volume + "]");

        if (mLiveEventReporter != null) {
            HashMap<String, String> extensionData = new HashMap<>(4);
            extensionData.put("volume", String.valueOf(volume));
            mLiveEventReporter.report(LogTopic.event, "setPlayoutVolume", extensionData);
        }

        return RtcEngineProxy.getInstance().setPlayoutVolume(volume);
    }

    @Override
    public int setupWithConfig(AlivcLivePlayConfig config) {
        // Logs old and new config before the swap, so the message shows the change.
        AlivcLog.i(TAG, "[API-Player] setupWithConfig: [" + mPlayConfig + "->" + config + "]");

        // A null config is ignored and the previous one is kept; the reporter is still updated
        // below with whatever config is current, possibly null.
        if (config != null) {
            this.mPlayConfig = config;
        }

        if (mLiveEventReporter != null) {
            mLiveEventReporter.setPlayInfo(this, mPlayConfig);
        }

        return 0;
    }

    @Override
    public void snapshot(AlivcLivePlayVideoStreamType streamType,
                         AlivcSnapshotListener listener) {
        AlivcLog.i(TAG, "[API-Player] snapshot: [" + streamType + "]");

        // Reported before the user-id check, so a snapshot requested before startPlay is still
        // logged as an event.
        if (mLiveEventReporter != null) {
            HashMap<String, String> extensionData = new HashMap<>(4);
            extensionData.put("streamType", String.valueOf(streamType));
            mLiveEventReporter.report(LogTopic.event, "snapshot", extensionData);
        }

        String remoteUserId = getUserId();
        // Empty before any successful startPlay; the call then returns without calling the
        // listener at all.
        if (TextUtils.isEmpty(remoteUserId)) {
            return;
        }

        RtcEngineProxy.getInstance().takeSnapshot(remoteUserId, streamType, listener);
    }

    @Override
    public int startPlay(String playURL) {
        AlivcLog.i(TAG, "[API-Player] startPlay: [" + playURL + "]");

        // Checked first, so an invalid URL without a config fails with the config message.
        if (mPlayConfig == null) {
            AlivcLog.e(TAG, "startPlay: [end] play config is null! please call `setupWithConfig` first!");
            return -1;
        }

        if (TextUtils.isEmpty(playURL)) {
            AlivcLog.e(TAG, "startPlay: [end] invalid play url!");
            return -1;
        }

        // Co-streaming form: the stream name becomes the channel id and the "userId" query
        // parameter the remote user; both must pass isValidId, otherwise -1 is returned and the
        // record is left unchanged.
        if(playURL.startsWith("artc://live.aliyun.com/play/")){
            HashMap<String, String> playParams = UrlParamUtils.parseUrlParams(playURL);
            String channelId = UrlParamUtils.getStreamName(playParams);
            String userId = playParams.get("userId");
            if (UrlParamUtils.isValidId(channelId)
                    && UrlParamUtils.isValidId(userId)) {
                remoteUserPlayInfo.userId = userId;
                remoteUserPlayInfo.channelId = channelId;
                remoteUserPlayInfo.playType = PlayType.CO_STREAMING_USER;
            } else {
                AlivcLog.e(TAG, "startPlay: [end][" + channelId + ", " + userId + "] invalid channelId or userId!");
                return -1;
            }
        }
        else if (playURL.startsWith(StreamProtocol.AlivcLiveStreamRtc.getPrefix())) {
            //获取RTS拉流地址中的流名作为拉流用户id
            HashMap<String, String> playParams = UrlParamUtils.parseUrlParams(playURL);
            // RTS form: the stream name is taken as the user id without validation, and the whole
            // URL is kept for getUserId and the RTS player.
            String userId = UrlParamUtils.getStreamName(playParams);

            //(使用RTS播放)
            remoteUserPlayInfo.userId = userId;
            remoteUserPlayInfo.rtsPlayUrl = playURL;
            remoteUserPlayInfo.playType = PlayType.RTS_URL;
            // Marks the RTS player as set up; doDestroy clears it again for RTS sessions.
            remoteUserPlayInfo.rtsPlayInited = true;

            //(初始化RTS引擎)
            RtcEngineProxy.getInstance().initRtsPlayer(mContext, null);
        } else {
            // Any URL matching neither prefix is rejected with -1 before the record is touched.
            AlivcLog.e(TAG, "startPlay: [end] play url with error prefix! Use prefix as: "
                    + StreamProtocol.AlivcLiveStreamRtc.getPrefix());
            return -1;
        }

        //通过AlivcLivePlayConfig设置一些参数
        remoteUserPlayInfo.playConfig = mPlayConfig;

        // Null stream types in the config fall back to the mic audio stream and the camera video
        // stream.
        remoteUserPlayInfo.audioStreamType = (mPlayConfig.audioStreamType != null)
                ? mPlayConfig.audioStreamType
                : AlivcLivePlayAudioStreamType.STREAM_MIC;
        remoteUserPlayInfo.fullScreen = mPlayConfig.isFullScreen;
        // Takes the view from the last setPlayView, which may still be null if the app sets the
        // view later.
        remoteUserPlayInfo.renderContainer = mPlayView;
        remoteUserPlayInfo.videoStreamType = (mPlayConfig.videoStreamType != null)
                ? mPlayConfig.videoStreamType
                : AlivcLivePlayVideoStreamType.STREAM_CAMERA;

        // Replaces the callback, so starting again without destroy still delivers each event once.
        remoteUserPlayInfo.callbacks.setCallback(rtcPlayerCallback);

        // The proxy result is returned as is; the startPlay event is reported whatever that result
        // is.
        int ret = RtcEngineProxy.getInstance().startPlayWithPlayInfo(remoteUserPlayInfo);
        AlivcLog.i(TAG, "startPlay: [end][" + ret + "]");

        if (mLiveEventReporter != null) {
            HashMap<String, String> extensionData = new HashMap<>(4);
            extensionData.put("pullurl", playURL);
            mLiveEventReporter.report(LogTopic.event, "startPlay", extensionData);
        }

        return ret;
    }

    @Override
    public int stopPlay() {
        AlivcLog.i(TAG, "[API-Player] stopPlay");

        // Reported before stopping; the method always returns 0 and leaves the record's identity
        // fields in place.
        if (mLiveEventReporter != null) {
            mLiveEventReporter.report(LogTopic.event, "stopPlay", null);
        }

        // 停止播放流
        RtcEngineProxy.getInstance().stopPlayWithPlayInfo(remoteUserPlayInfo);

        return 0;
    }

    /**
     * Engine-side listener registered on the record by startPlay; it turns engine types into
     * live-SDK types and forwards them to playInfoCallbackHandler, reporting selected events.
     */
    private final RtcPlayerEventListener rtcPlayerCallback = new RtcPlayerEventListener() {
        @Override
        public boolean onAudioFrame(AlivcLivePushAudioFrame frame) {
            // Runs on the calling thread so a result can be returned to the engine. If no listener
            // returns one, false is returned.
            return playInfoCallbackHandler.mapCallbacks(new CallbackDispatcher.ResultCallback<AlivcLivePlayInfoListener, Boolean>() {
                @Override
                public Boolean map(AlivcLivePlayInfoListener listener) {
                    return listener.onAudioFrame(frame);
                }
            }, Boolean.FALSE);
        }

        @Override
        public boolean onVideoFrame(AlivcLivePushVideoFrame frame) {
            // Same as onAudioFrame: runs on the calling thread and yields false when no listener
            // gives a result.
            return playInfoCallbackHandler.mapCallbacks(new CallbackDispatcher.ResultCallback<AlivcLivePlayInfoListener, Boolean>() {
                @Override
                public Boolean map(AlivcLivePlayInfoListener listener) {
                    return listener.onVideoFrame(frame);
                }
            }, Boolean.FALSE);
        }

        @Override
        public void onPlayoutVolumeUpdate(int volume, boolean isSpeaking) {
            // Sent in SUB mode rather than the MAIN default set in the constructor.
            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onPlayoutVolumeUpdate(volume, isSpeaking);
                }
            }, CallbackDispatcher.DispatchMode.SUB);
        }

        @Override
        public void onReceiveSEIMessage(int payloadType, byte[] messages) {
            // No mode is given, so this uses the MAIN default; the byte array is passed to
            // listeners as received.
            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onReceiveSEIMessage(payloadType, messages);
                }
            });
        }

        @Override
        public void onDataChannelMessage(byte[] msgData) {
            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onReceiveDataChannelMessage(msgData);
                }
            });
        }

        @Override
        public void onRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats audioStats) {
            // Every report replaces the cache, null included, but only mic-track stats update the
            // frozen cache. Example: mic stats with frozen time 1200 and rate 3 are cached; a
            // later report from another track makes onStats still give 1200 and 3.
            mRemoteAudioStats = audioStats;
            if (audioStats != null && audioStats.audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic) {
                mLastAudioTotalFrozenTime = audioStats.audioTotalFrozenTime;
                mLastAudioTotalFrozenRate = audioStats.audioTotalFrozenRate;
            }
        }

        @Override
        public void onRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats videoStats) {
            // Latest video stats kept for the next onStats merge.
            mRemoteVideoStats = videoStats;
        }

        @Override
        public void onStats(AliRtcEngine.AliRtcStats stats) {
            // A fresh object per call; fields stay at their defaults when the matching cache or
            // stats are null.
            final AlivcLivePlayerStatsInfo playerStatsInfo = new AlivcLivePlayerStatsInfo();
            playerStatsInfo.userId = remoteUserPlayInfo.userId;
            playerStatsInfo.channelId = remoteUserPlayInfo.channelId;

            if (mRemoteAudioStats != null) {
                playerStatsInfo.audioBitrate = mRemoteAudioStats.rcvdBitrate;
                playerStatsInfo.audioLossRate = mRemoteAudioStats.audioLossRate;
                playerStatsInfo.jitterBufferDelay = mRemoteAudioStats.jitter_buffer_delay;
                playerStatsInfo.networkTransportDelay = mRemoteAudioStats.network_transport_delay;
                // A mic-track report gives its own frozen values; other tracks use the cached mic
                // values, which are 0 if no mic stats have arrived yet.
                if (mRemoteAudioStats.audioTrack == AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackMic) {
                    playerStatsInfo.totalAudioFrozenTime = mRemoteAudioStats.audioTotalFrozenTime;
                    playerStatsInfo.audioFrozenRate = mRemoteAudioStats.audioTotalFrozenRate;
                } else {
                    //非麦克风音轨时，使用缓存的麦克风音轨卡顿数据
                    playerStatsInfo.totalAudioFrozenTime = mLastAudioTotalFrozenTime;
                    playerStatsInfo.audioFrozenRate = mLastAudioTotalFrozenRate;
                }
            }

            if (mRemoteVideoStats != null) {
                playerStatsInfo.videoWidth = mRemoteVideoStats.width;
                playerStatsInfo.videoHeight = mRemoteVideoStats.height;
                playerStatsInfo.decodeFps = mRemoteVideoStats.decodeFps;
                playerStatsInfo.renderFps = mRemoteVideoStats.renderFps;
                playerStatsInfo.totalVideoFrozenTimes = mRemoteVideoStats.videoTotalFrozenTime;
                playerStatsInfo.videoFrozenRate = mRemoteVideoStats.videoTotalFrozenRate;
            }

            if(stats != null){
                // The casts narrow the engine's receive bitrate and loss rate to int.
                playerStatsInfo.videoBitrate = (int)stats.videoRcvdKbitrate;
                playerStatsInfo.lossRate = (int) stats.rcvdLossRate;
                playerStatsInfo.lastMileDelay = stats.lastmileDelay;
                playerStatsInfo.cpuUsage = stats.cpuUsage;
                playerStatsInfo.systemCpuUsage = stats.systemCpuUsage;
            }

            // Delivered in SUB mode like the volume update.
            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onPlayerStatistics(playerStatsInfo);
                }
            }, CallbackDispatcher.DispatchMode.SUB);
        }

        @Override
        public void onAudioSubscribeStateChanged(AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState) {
            // Engine subscribe states are converted before logging so logs and listeners see the
            // same values.
            final AlivcLiveSubscribeState oldPushState = RtcEnumConverter.toLiveSubscribeState(oldState);
            final AlivcLiveSubscribeState newPushState = RtcEnumConverter.toLiveSubscribeState(newState);

            AlivcLog.i(TAG, "[CBK-PlayInfo] onAudioSubscribeStateChanged: [" + oldPushState + "->" + newPushState + "][" + elapseSinceLastState + "]");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onAudioSubscribeStateChanged(oldPushState, newPushState);
                }
            });
        }

        @Override
        public void onFirstAudioFrameDecoded() {
            AlivcLog.i(TAG, "[CBK-PlayInfo] onFirstAudioFrameDecoded");

            // Listeners are notified before the event is reported, as in the other first-frame
            // callbacks.
            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onFirstAudioFrameDecoded();
                }
            });

            if (mLiveEventReporter != null) {
                mLiveEventReporter.report(LogTopic.action, "onFirstAudioFrameDecoded", null);
            }
        }

        @Override
        public void onScreenShareSubscribeStateChanged(AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState) {
            final AlivcLiveSubscribeState oldPushState = RtcEnumConverter.toLiveSubscribeState(oldState);
            final AlivcLiveSubscribeState newPushState = RtcEnumConverter.toLiveSubscribeState(newState);

            AlivcLog.i(TAG, "[CBK-PlayInfo] onScreenShareSubscribeStateChanged: [" + oldPushState + "->" + newPushState + "][" + elapseSinceLastState + "]");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onScreenShareSubscribeStateChanged(oldPushState, newPushState);
                }
            });
        }

        @Override
        public void onFirstAudioFrameReceived() {
            AlivcLog.i(TAG, "[CBK-PlayInfo] onFirstAudioFrameReceived");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onFirstAudioFrameReceived();
                }
            });

            if (mLiveEventReporter != null) {
                mLiveEventReporter.report(LogTopic.action, "onFirstAudioFrameReceived", null);
            }
        }

        @Override
        public void onFirstVideoFrameDrawn() {
            AlivcLog.i(TAG, "[CBK-PlayInfo] onFirstVideoFrameDrawn");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onFirstVideoFrameDrawn();
                }
            });

            if (mLiveEventReporter != null) {
                mLiveEventReporter.report(LogTopic.action, "onFirstVideoFrameDrawn", null);
            }
        }

        @Override
        public void onFirstVideoFrameReceived() {
            AlivcLog.i(TAG, "[CBK-PlayInfo] onFirstVideoFrameReceived");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onFirstVideoFrameReceived();
                }
            });

            if (mLiveEventReporter != null) {
                mLiveEventReporter.report(LogTopic.action, "onFirstVideoFrameReceived", null);
            }
        }

        @Override
        public void onVideoSubscribeStateChanged(AliRtcEngine.AliRtcSubscribeState oldState, AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState) {
            final AlivcLiveSubscribeState oldPushState = RtcEnumConverter.toLiveSubscribeState(oldState);
            final AlivcLiveSubscribeState newPushState = RtcEnumConverter.toLiveSubscribeState(newState);

            AlivcLog.i(TAG, "[CBK-PlayInfo] onVideoSubscribeStateChanged: [" + oldPushState + "->" + newPushState + "][" + elapseSinceLastState + "]");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onVideoSubscribeStateChanged(oldPushState, newPushState);
                }
            });
        }

        @Override
        public void onNetworkQualityChange(AlivcLiveNetworkQuality upQuality, AlivcLiveNetworkQuality downQuality) {
            AlivcLog.i(TAG, "[CBK-PlayInfo] onNetworkQualityChange: [" + upQuality + "][" + downQuality + "]");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onNetworkQualityChanged(upQuality, downQuality);
                }
            });
        }


        @Override
        public void onRemoteVideoEnabled(boolean enabled) {
            AlivcLog.i(TAG, "[CBK-PlayInfo] onRemoteVideoEnabled: [" + enabled + "]");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onVideoEnabled(enabled);
                }
            });

            if (mLiveEventReporter != null) {
                HashMap<String, String> extensionData = new HashMap<>(4);
                extensionData.put("enable", String.valueOf(enabled));
                mLiveEventReporter.report(LogTopic.action, "onRemoteVideoEnabled", extensionData);
            }
        }


        @Override
        public void onRemoteAudioMuted(boolean mute) {
            AlivcLog.i(TAG, "[CBK-PlayInfo] onRemoteAudioMuted: [" + mute + "]");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onAudioMuted(mute);
                }
            });

            if (mLiveEventReporter != null) {
                HashMap<String, String> extensionData = new HashMap<>(4);
                extensionData.put("mute", String.valueOf(mute));
                mLiveEventReporter.report(LogTopic.action, "onRemoteAudioMuted", extensionData);
            }
        }


        @Override
        public void onRemoteVideoMuted(boolean mute) {
            AlivcLog.i(TAG, "[CBK-PlayInfo] onRemoteVideoMuted: [" + mute + "]");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onVideoMuted(mute);
                }
            });

            if (mLiveEventReporter != null) {
                HashMap<String, String> extensionData = new HashMap<>(4);
                extensionData.put("mute", String.valueOf(mute));
                mLiveEventReporter.report(LogTopic.action, "onRemoteVideoMuted", extensionData);
            }
        }

        @Override
        public void onVideoResolutionChanged(int width, int height) {
            AlivcLog.i(TAG, "[CBK-PlayInfo] onVideoResolutionChanged: [" + width + "x" + height + "]");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onVideoResolutionChanged(width, height);
                }
            });

            if (mLiveEventReporter != null) {
                HashMap<String, String> extensionData = new HashMap<>(4);
                extensionData.put("width", String.valueOf(width));
                extensionData.put("height", String.valueOf(height));
                mLiveEventReporter.report(LogTopic.action, "onVideoResolutionChanged", extensionData);
            }
        }


        @Override
        public void onRemoteUserLeave(AliRtcEngine.AliRtcUserOfflineReason reason) {
            // Converted once and captured by the dispatch below.
            final AlivcLiveUserOfflineReason offlineReason = RtcEnumConverter.toLiveUserOfflineReason(reason);
            AlivcLog.w(TAG, "[CBK-PlayInfo] onRemoteUserLeave: [" + offlineReason + "]");

            // The Dropped reason picks the "for no data" text; in an RTS session getUserId puts
            // the play URL into the text.
            String errorText = ((reason == AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineDropped)
                    ? String.format("User %s has offline for no data", getUserId())
                    : String.format("User %s has offline", getUserId()));

            // Every leave reason maps to the same stream-stopped error.
            AlivcLivePlayError playError = AlivcLivePlayError.AlivcLivePlayErrorStreamStopped;

            if (mLiveEventReporter != null) {
                HashMap<String, String> extensionData = new HashMap<>(4);
                extensionData.put("message", errorText);
                extensionData.put("code", String.valueOf(playError.getError()));
                mLiveEventReporter.report(LogTopic.error, "onRemoteUserLeave", extensionData);
            }

            AlivcLog.e(TAG, "[CBK-PlayInfo] onError: [" + playError + "][" + errorText + "]");

            // Two separate dispatches: listeners first get onRemoteUserLeave and then onError for
            // the same leave.
            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onRemoteUserLeave(offlineReason);
                }
            });

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onError(playError, errorText);
                }
            });

            // With autoStoppedPlayWhenUserLeaved set, playback stops after listeners are notified;
            // with no config, nothing stops.
            if(mPlayConfig != null && mPlayConfig.autoStoppedPlayWhenUserLeaved){
                RtcEngineProxy.getInstance().stopPlayWithPlayInfo(remoteUserPlayInfo);
            }
        }

        @Override
        public void onError(int error, String message) {
            // Three subscribe-failure codes keep the engine's message, two codes get fixed texts,
            // and everything else becomes the generic play error with the code in the text, for
            // example 42 gives "stream play failed, error code: 42".
            String errorText = null;
            AlivcLivePlayError playError = AlivcLivePlayError.AlivcLivePlayErrorOtherPlayError;
            switch (error) {
                case -17:
                    playError = AlivcLivePlayError.AlivcLivePlayErrorStreamStopped;
                    errorText = "stream has offline for no data";
                    break;
                case -5:
                    playError = AlivcLivePlayError.AlivcLivePlayErrorStreamNotFound;
                    errorText = "stream not found";
                    break;
                case 0x01010552:
                    playError = AlivcLivePlayError.AlivcLivePlayErrorSubscribeVideoStreamFailed;
                    errorText = message;
                    break;

                case 0x01010551:
                    playError = AlivcLivePlayError.AlivcLivePlayErrorSubscribeAudioStreamFailed;
                    errorText = message;
                    break;

                case 0x01010554:
                    playError = AlivcLivePlayError.AlivcLivePlayErrorSubscribeScreenStreamFailed;
                    errorText = message;
                    break;

                default:
                    errorText = "stream play failed, error code: " + error;
                    break;
            }

            if (mLiveEventReporter != null) {
                HashMap<String, String> extensionData = new HashMap<>(4);
                extensionData.put("message", errorText);
                extensionData.put("code", String.valueOf(playError.getError()));
                mLiveEventReporter.report(LogTopic.error, "onSDKError", extensionData);
            }

            AlivcLog.e(TAG, "[CBK-PlayInfo] onError: [" + playError + "][" + errorText + "]");

            // Copied to final locals because the anonymous listener action cannot capture the
            // reassigned variables.
            final AlivcLivePlayError finalPlayError = playError;
            final String finalErrorText = errorText;
            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onError(finalPlayError, finalErrorText);
                }
            });

            // The same flag also stops playback on every engine error, not only when the remote
            // user leaves.
            if(mPlayConfig != null && mPlayConfig.autoStoppedPlayWhenUserLeaved){
                RtcEngineProxy.getInstance().stopPlayWithPlayInfo(remoteUserPlayInfo);
            }
        }

        @Override
        public void onPlayStarted() {
            AlivcLog.i(TAG, "[CBK-PlayInfo] onPlayStarted");

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onPlayStarted();
                }
            });

            if (mLiveEventReporter != null) {
                mLiveEventReporter.report(LogTopic.action, "onPlayStarted", null);
            }
        }

        @Override
        public void onPlayStopped() {
            AlivcLog.i(TAG, "[CBK-PlayInfo] onPlayStopped");

            // Unlike the start events, this one is reported before listeners are notified.
            if (mLiveEventReporter != null) {
                mLiveEventReporter.report(LogTopic.action, "onPlayStopped", null);
            }

            playInfoCallbackHandler.notifyCallbacks(new CallbackDispatcher.ListenerAction<AlivcLivePlayInfoListener>() {
                @Override
                public void accept(AlivcLivePlayInfoListener listener) {
                    listener.onPlayStopped();
                }
            });
        }
    };
}

package com.alivc.live.pusher.rtc;

import java.util.HashMap;

/**
 * Engine environment set up from the push config; RtcEnumConverter.buildEnvJsonString writes it
 * as the engine's extras JSON. Flags left false keep the engine defaults.
 */
public class RtcEnvConfig {
    public boolean enabled;
    public boolean externalMainStream;
    public boolean audioOnly;
    public boolean hardwareEncode;

    public boolean preRelease;
    public boolean openHardwareDecode;
    public boolean closeMPU;
    public boolean useExternalAudioModule;
    public boolean usePH265Encoder;
    public boolean useAACAudioEncoder;
    public boolean useCameraCaptureProfile1080p;
    /**
     * Written after the built-in keys, so an entry overrides a built-in key of the same name.
     */
    public final HashMap<String, String> extra = new HashMap<>();
}

/*
 * Contract for a device-specific earback backend that HardwareEarbackManager forwards each call
 * to.
 */
package org.webrtc.ali.voiceengine.hardware;

public interface HardwareEarbackController {
    boolean isSupported();
    void init();
    void destroy();
    int setVolume(int volume);
    int enable(boolean enable);
}

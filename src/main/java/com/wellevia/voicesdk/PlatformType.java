/*
 * Voice platforms a caller may name; OneVoiceSDK acts only on WMRTCGME.
 */
package com.wellevia.voicesdk;

/**
 * 语音平台；目前只接入了 GME。
 */
public enum PlatformType {
    WMRTCDefault, WMRTCUnKnown, WMRTCGME, WMRTCTRTC, WMRTCAgora, WMRTCAli, WMRTCNE, WMRTCYoumi, WMRTCGVoice, WMRTCIFlyMSC
}

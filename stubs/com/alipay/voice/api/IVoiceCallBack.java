// Stand-in for the voice engine's IVoiceCallBack: one answer per recording.
package com.alipay.voice.api;

public interface IVoiceCallBack {
    void onVoiceResponse(VoiceResponse voiceResponse);
}

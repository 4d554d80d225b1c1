// Stand-in for the voice engine's VoiceResponse: the check's reason code and the recorded file.
package com.alipay.voice.api;

public class VoiceResponse {
    /** "Z7000" when the recording passed, else the failure code. */
    public String reason;
    public String msg;
    /** Path of the recorded WAV file. */
    public String voiceContent;
}

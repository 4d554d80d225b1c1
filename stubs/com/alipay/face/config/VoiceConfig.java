// Stand-in for the face SDK's VoiceConfig: the voice collection settings of wish recording.
package com.alipay.face.config;

public class VoiceConfig {
    public Coll coll;

    public Coll getColl() {
        return coll;
    }

    public static class Coll {
        /** Bounds in seconds of the whole recorded length. */
        public int minTime;
        public int maxTime;
        public int channelNum;
        public int sampleFreq;
        public int sampleBit;
        public int minDb;
    }
}

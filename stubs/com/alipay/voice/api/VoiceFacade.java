// Stand-in for the voice engine (VoiceFacade) and its microphone, a device: a recording writes
// a silent WAV file as long as it was held (the device clock) in the given sample format (16 kHz
// mono 16-bit where none is given), and is answered with the next reason of `answers` (set by
// the example or a test), else "Z7000".
package com.alipay.voice.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VoiceFacade {
    public static final Queue<String> answers = new ConcurrentLinkedQueue<>();
    private static Context appContext;
    private Map<String, String> params;
    private IVoiceCallBack callBack;
    private long startedAt;

    public static void install(Context context) {
        appContext = context.getApplicationContext();
    }

    public VoiceFacade(Context context) {
    }

    public void startRecord(String recordParams, Map<String, String> params, IVoiceCallBack callBack) {
        this.params = params;
        this.callBack = callBack;
        this.startedAt = SystemClock.uptimeMillis();
    }

    public void stopRecord() {
        final IVoiceCallBack target = callBack;
        callBack = null;
        if (target == null) {
            return;
        }
        final VoiceResponse response = new VoiceResponse();
        String reason = answers.poll();
        response.reason = reason == null ? "Z7000" : reason;
        response.msg = response.reason;
        try {
            response.voiceContent = writeWav(SystemClock.uptimeMillis() - startedAt);
        } catch (IOException e) {
            response.reason = "Z7014";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onVoiceResponse(response);
            }
        });
    }

    public void cancelRecord() {
        callBack = null;
    }

    private int param(String key, int fallback) {
        String value = params == null ? null : params.get(key);
        int number = value == null ? 0 : Integer.parseInt(value);
        return number > 0 ? number : fallback;
    }

    private String writeWav(long ms) throws IOException {
        String path = params == null ? null : params.get("ext_params_file_path");
        File file = path != null ? new File(path) : File.createTempFile("voice", ".wav", appContext.getCacheDir());
        int channels = param("ext_params_channel_count", 1);
        int rate = param("ext_params_sample_rate", 16000);
        int bits = param("ext_params_bit_rate", 16);
        int byteRate = rate * channels * bits / 8;
        int dataSize = (int) (byteRate * ms / 1000);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(rate).putInt(byteRate)
                .putShort((short) (channels * bits / 8)).putShort((short) bits)
                .put("data".getBytes()).putInt(dataSize);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[dataSize]);
        }
        return file.getPath();
    }
}

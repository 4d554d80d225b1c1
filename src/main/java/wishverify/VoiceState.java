package wishverify;

import com.alipay.voice.api.VoiceResponse;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The passed recordings of the wish (with their total length in ms, read from the WAV files) and
 * how far the finish is: every item done, verify passed, evidence uploaded.
 */
public class VoiceState {
    public final List<VoiceResponse> responses = new ArrayList<>();
    public long recordDuration;
    public boolean wishCompleted;
    public boolean verifySuccess;
    public boolean evidenceUploaded;
    public boolean idle = true;
    private volatile boolean voiceReady = true;

    public synchronized void addResponse(VoiceResponse response) {
        responses.add(response);
        recordDuration += wavMillis(response.voiceContent);
    }

    /** Rolls back the last passed recording. */
    public synchronized void reset() {
        if (!responses.isEmpty()) {
            recordDuration -= wavMillis(responses.remove(responses.size() - 1).voiceContent);
        }
        wishCompleted = false;
    }

    public boolean canFinish() {
        return verifySuccess && evidenceUploaded;
    }

    public void setVerifySuccess(boolean verifySuccess) {
        this.verifySuccess = verifySuccess;
    }

    public boolean isVerifySuccess() {
        return verifySuccess;
    }

    public void setWishCompleted(boolean wishCompleted) {
        this.wishCompleted = wishCompleted;
    }

    public void setEvidenceFinished(boolean finished) {
        this.evidenceUploaded = finished;
    }

    public boolean isEvidenceSuccess() {
        return evidenceUploaded;
    }

    public void setVoiceReady(boolean voiceReady) {
        this.voiceReady = voiceReady;
    }

    public boolean isVoiceReady() {
        return voiceReady;
    }

    /** The length of a PCM WAV file: its data size over its byte rate; 0 when unreadable. */
    static long wavMillis(String path) {
        if (path == null) {
            return 0;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.seek(28);
            int byteRate = Integer.reverseBytes(file.readInt());
            file.seek(40);
            long dataSize = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
            return byteRate <= 0 ? 0 : dataSize * 1000 / byteRate;
        } catch (Exception e) {
            return 0;
        }
    }
}

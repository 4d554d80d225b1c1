package wishverify;

import android.os.SystemClock;

/**
 * The recording state of the current item, and the face and screen capture state around it.
 */
public class VerifyState {
    /** The face id seen first; -1 until one is seen. */
    public int faceId = -1;
    /** When lips first moved in this recording; -1 (or 0) while they have not. */
    public long lipMovementTime = -1L;
    public boolean showFaceChangeError;
    public boolean recording;
    public boolean recordEnded;
    public boolean itemPassed;
    /** The recorder can take a recording (at once for voice, once capture started for screen). */
    public boolean readyToRecord;
    public boolean evidenceStopped;
    public boolean screenCaptureStarted;

    public void markLipMovement() {
        lipMovementTime = SystemClock.uptimeMillis();
    }

    /** Drops the current item's recording; the face id and the capture state stay. */
    public void reset() {
        recording = false;
        recordEnded = false;
        itemPassed = false;
        evidenceStopped = false;
        lipMovementTime = -1L;
    }

    public void startRecording() {
        evidenceStopped = false;
    }

    public void stopRecording() {
        recording = false;
        recordEnded = true;
    }

    public boolean canStartEvidence() {
        return screenCaptureStarted;
    }
}

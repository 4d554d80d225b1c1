package wishverify;

import com.alipay.wish.evidence.EvidenceService;

/**
 * Starts the evidence recording of one item; posted to the evidence service's own thread.
 */
public class StartEvidenceRunnable implements Runnable {
    private final EvidenceService service;
    private final String videoPath;
    private final String voicePath;

    public StartEvidenceRunnable(EvidenceService service, String videoPath, String voicePath) {
        this.service = service;
        this.videoPath = videoPath;
        this.voicePath = voicePath;
    }

    @Override
    public void run() {
        service.start(videoPath, voicePath);
    }
}

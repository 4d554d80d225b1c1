package app.control;

import com.alipay.face.config.OSSConfig;
import com.alipay.face.config.VoiceConfig;
import com.alipay.face.config.WishConfig;

/**
 * What a wish recording asks of the session that started it: its configs, and the face scan's
 * part (action detection while an item records, completing the scan when every item is done).
 */
public interface WishControlCallback {
    WishConfig getWishConfig();

    VoiceConfig getVoiceConfig();

    OSSConfig getOssConfig();

    /** Handed to the voice engine with each recording. */
    String getRecordParams();

    void setRecordingActive(boolean active);

    /** Every item of every wish passed: the face scan may complete and verify. */
    void onWishFinished();
}

package upload;

import network.RequestCallback;

/**
 * Declares no members beyond what RequestCallback itself supplies.
 */
public class UploadListener implements RequestCallback {
}

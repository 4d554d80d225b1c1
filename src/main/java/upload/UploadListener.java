/*
 * Adds no members to NoOpRequestCallback, only a name in this package.
 */
package upload;

import app.nordeto.NoOpRequestCallback;

public class UploadListener extends NoOpRequestCallback {
}

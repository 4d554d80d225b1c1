package app.params;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads the install parameters that the download page left on the clipboard.
 */
public final class InstallParamReader {
    private InstallParamReader() {
    }

    public static InstallParams read(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        String data = null;
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            data = clip.getItemAt(0).getText().toString();
        }
        return new InstallParams(data);
    }

    public static final class InstallParams {
        private final String data;

        InstallParams(String data) {
            this.data = data;
        }

        /** The clipboard's text, or null when it holds none. */
        public String getData() {
            return data;
        }
    }
}

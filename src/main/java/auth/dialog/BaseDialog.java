package auth.dialog;

import android.app.Dialog;
import android.content.Context;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * A dialog that hosts an SDK web page. The page talks to the dialog through its console: each
 * console message is handed to handleJsMessage.
 */
public abstract class BaseDialog extends Dialog {

    protected final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage == null) {
                return false;
            }
            handleJsMessage(consoleMessage.message());
            return true;
        }
    };

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /** One message that the page wrote to its console. */
    protected abstract void handleJsMessage(String msg);
}

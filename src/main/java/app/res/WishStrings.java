/*
 * Collects the wish recording's string resource ids in one place, so the code that shows its boxes
 * and its face tip reads them through these names.
 */
package app.res;

import com.xingchuangbo.voice.R;

/**
 * The wish recording's texts: its boxes' titles, messages and buttons, and its face tip.
 */
public final class WishStrings {
    /**
     * Each constant is an int id into R.string, not the text itself; it is turned into text with a
     * Context's getString when shown, so the text follows the device's language.
     */
    public static final int FACE_TIP_TEXT = R.string.wish_face_tip_text;
    public static final int OK_BUTTON = R.string.wish_ok_button;
    public static final int EXIT_BUTTON = R.string.wish_exit_button;
    public static final int CONTINUE_BUTTON = R.string.wish_continue_button;
    public static final int ERROR_TITLE = R.string.wish_error_title;
    public static final int ERROR_Z1029_MESSAGE = R.string.wish_error_z1029_message;
    public static final int SCREEN_CAPTURE_DENIED_MESSAGE = R.string.wish_screen_capture_denied_message;
    public static final int RECORD_TOO_SHORT_MESSAGE = R.string.wish_record_too_short_message;
    public static final int RECORD_TOO_LONG_MESSAGE = R.string.wish_record_too_long_message;
    public static final int ERROR_Z7008_MESSAGE = R.string.wish_error_z7008_message;
    public static final int NO_LIP_MOVEMENT_MESSAGE = R.string.wish_no_lip_movement_message;
    public static final int FACE_CHANGED_MESSAGE = R.string.wish_face_changed_message;
    public static final int TIMEOUT_TITLE = R.string.wish_timeout_title;
    /**
     * A format resource: its value is read with getString and its arguments.
     */
    public static final int TIMEOUT_MESSAGE_FORMAT = R.string.wish_timeout_message_format;
    public static final int ERROR_Z7015_MESSAGE = R.string.wish_error_z7015_message;
    public static final int DEFAULT_ERROR_MESSAGE = R.string.wish_default_error_message;
    public static final int EXIT_DIALOG_TITLE = R.string.wish_exit_dialog_title;
    public static final int EXIT_DIALOG_MESSAGE = R.string.wish_exit_dialog_message;

    /**
     * Holds only constants, so it is never instantiated.
     */
    private WishStrings() {
    }
}

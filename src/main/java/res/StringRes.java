/*
 * Each constant equals one R.string id of the app module. The words themselves live in the string
 * resources and are resolved for the device's locale only when a caller loads them by id.
 */
package res;

import com.xingchuangbo.voice.R;

/**
 * The face scan's texts: box titles, messages and buttons, and the face tips by status.
 */
public final class StringRes {
    /**
     * These are int ids, not text: pass them to getString or to a view's setText to get the words
     * shown.
     */
    public static final int MSG_TITLE_DEFAULT = R.string.face_msg_title_default;
    public static final int MSG_PAUSE_TITLE = R.string.face_msg_pause_title;
    public static final int MSG_RETRY_MESSAGE = R.string.face_msg_retry_message;
    public static final int MSG_RETRY_BUTTON = R.string.face_msg_retry_button;
    public static final int MSG_PAUSE_RIGHT = R.string.face_msg_pause_right;
    public static final int MSG_TIMEOUT_TITLE = R.string.face_msg_timeout_title;
    public static final int MSG_TIMEOUT_MESSAGE = R.string.face_msg_timeout_message;
    public static final int MSG_TIMEOUT_BUTTON = R.string.face_msg_timeout_button;
    public static final int MSG_CLOSE_TITLE = R.string.face_msg_close_title;
    public static final int MSG_CLOSE_MESSAGE = R.string.face_msg_close_message;
    public static final int MSG_CONFIRM_BUTTON = R.string.face_msg_confirm_button;
    public static final int MSG_SECOND_BUTTON = R.string.face_msg_second_button;
    public static final int MSG_NETWORK_ERROR_TITLE = R.string.face_msg_network_error_title;
    public static final int MSG_NETWORK_ERROR_MESSAGE = R.string.face_msg_network_error_message;
    public static final int MSG_INIT_ERROR_TITLE = R.string.face_msg_init_error_title;
    public static final int MSG_INIT_ERROR_MESSAGE = R.string.face_msg_init_error_message;
    public static final int MSG_SYSTEM_ERROR_TITLE = R.string.face_msg_system_error_title;
    public static final int MSG_SYSTEM_ERROR_MESSAGE = R.string.face_msg_system_error_message;
    /**
     * Tips come from two resource series: face_tip_face_N for the TIP_FACE constants, and
     * face_tip_N for the plain TIP constants below.
     */
    public static final int TIP_FACE_1 = R.string.face_tip_face_1;
    public static final int TIP_FACE_2 = R.string.face_tip_face_2;
    public static final int TIP_FACE_3 = R.string.face_tip_face_3;
    /**
     * Each plain TIP number copies the suffix of its resource name, so TIP_7 is face_tip_7.
     */
    public static final int TIP_1 = R.string.face_tip_1;
    public static final int TIP_2 = R.string.face_tip_2;
    public static final int TIP_3 = R.string.face_tip_3;
    public static final int TIP_4 = R.string.face_tip_4;
    public static final int TIP_5 = R.string.face_tip_5;
    public static final int TIP_7 = R.string.face_tip_7;
    public static final int TIP_8 = R.string.face_tip_8;
    public static final int TIP_9 = R.string.face_tip_9;
    public static final int TIP_10 = R.string.face_tip_10;
    public static final int TIP_11 = R.string.face_tip_11;
    public static final int TIP_12 = R.string.face_tip_12;
    public static final int TIP_14 = R.string.face_tip_14;
    public static final int TIP_15 = R.string.face_tip_15;
    /**
     * A new constant here needs a string resource of the matching name first, or this class will
     * not compile.
     */
    public static final int TIP_100 = R.string.face_tip_100;
}

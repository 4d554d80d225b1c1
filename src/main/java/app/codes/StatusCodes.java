/*
 * Maps numeric status names to the string codes the app passes around. Most values are the number
 * prefixed with "Z", and one is the text "VerifyError|". A second block gives readable names to
 * some of those codes. Every field is public, static and not final, so any caller can reassign one
 * at runtime, and every later reader of that field then sees the new value.
 */
package app.codes;

public class StatusCodes {
    /**
     * These literals may appear in any order among themselves, but the named block must stay below
     * them, because a static initializer may not read a later-declared field by its simple name.
     */
    public static String CODE_1011       = "Z1011";
    public static String CODE_1000       = "Z1000";
    public static String CODE_1001       = "Z1001";
    public static String CODE_1002       = "Z1002";
    public static String CODE_1003       = "Z1003";
    public static String CODE_1005       = "Z1005";
    public static String CODE_1004       = "Z1004";
    public static String CODE_1008       = "Z1008";
    public static String CODE_1009       = "Z1009";
    public static String CODE_1012       = "Z1012";
    public static String CODE_1013       = "Z1013";
    public static String CODE_1018       = "Z1018";
    public static String CODE_1020       = "Z1020";
    public static String CODE_1019       = "Z1019";
    public static String CODE_1021       = "Z1021";
    public static String CODE_1023       = "Z1023";
    public static String CODE_1025       = "Z1025";
    public static String CODE_1024       = "Z1024";
    public static String CODE_1026       = "Z1026";
    public static String CODE_1036       = "Z1036";
    public static String CODE_1028       = "Z1028";
    public static String CODE_1027       = "Z1027";
    public static String CODE_1030       = "Z1030";
    public static String CODE_1035       = "Z1035";
    public static String CODE_5120       = "Z5120";
    public static String CODE_1037       = "Z1037";
    public static String CODE_5110       = "Z5110";
    public static String CODE_5115_2     = "Z5115_2";
    public static String CODE_VERIFY_ERROR = "VerifyError|";
    public static String CODE_5115_3     = "Z5115_3";
    public static String CODE_5115_4     = "Z5115_4";
    public static String CODE_6004       = "Z6004";
    public static String CODE_6001       = "Z6001";
    public static String CODE_6002       = "Z6002";
    public static String CODE_6003       = "Z6003";
    /**
     * The groups that FaceScanController's message boxes tell apart, joined to the codes above:
     * camera errors 100, 101 and 102 come as 1002, 1020 and 1021.
     */
    public static String CODE_NETWORK_ERROR = CODE_1011;
    /**
     * Each named field copies the reference its code held when the class was initialized, so
     * reassigning CODE_1012 afterwards leaves CODE_NETWORK_TIMEOUT holding "Z1012".
     */
    public static String CODE_NETWORK_TIMEOUT = CODE_1012;
    public static String CODE_SERVER_ERROR = CODE_1009;
    public static String CODE_SERVER_RESPONSE_ERROR = CODE_1013;
    public static String CODE_INIT_FAILED = CODE_1003;
    public static String CODE_CAMERA_OPEN_FAILED = CODE_1002;
    public static String CODE_CAMERA_INIT_FAILED = CODE_1020;
    public static String CODE_DEVICE_ERROR = CODE_1021;
    public static String CODE_SYSTEM_ERROR = CODE_1000;
    public static String CODE_SYSTEM_EXCEPTION = CODE_1004;
    public static String CODE_SDK_ERROR = CODE_1018;
    public static String CODE_ILLEGAL_STATE = CODE_1019;
    public static String CODE_ILLEGAL_ARGUMENT = CODE_1025;
    /**
     * CODE_6003 is the only 6000-series code that gets a name here.
     */
    public static String CODE_INVALID_ACCESS_KEY = CODE_6003;
}

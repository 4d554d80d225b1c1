/*
 * Shared string constants: a relative storage path, a temporary folder name, and key names used
 * elsewhere in the app.
 */
package app.constants;

import java.io.File;

public class OpenSdkKeys {
    /**
     * The three segments are joined with the platform separator, so with "/" this is
     * "tencent/mobileqq/opensdk".
     */
    public static String sdkDirectory = "tencent" + File.separator + "mobileqq" + File.separator + "opensdk";

    public static String tempDirName = "tmp";

    public static String keyRestoreLandscape = "key_restore_landscape";

    public static String keyScope = "key_scope";
    public static String keyQrcode = "key_qrcode";
    public static String keyProxyAppid = "key_proxy_appid";

}

package sdkstate;

/**
 * The SDK's state flags: whether init has run, and whether the device's id service was
 * available when it ran. SdkHelper writes available first, then initialized.
 */
public class ClipConstants {
    public static volatile boolean initialized = false;
    public static volatile boolean available = false;
}

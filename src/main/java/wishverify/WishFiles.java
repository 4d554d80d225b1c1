package wishverify;

import java.io.File;

public class WishFiles {
    /** The file of one item's recording: dir "/w", wish 1, item 0, "wav" gives "/w/wish_1_0.wav". */
    public static String buildPath(String dir, int wishIndex, int itemIndex, String suffix) {
        return dir + File.separator + "wish_" + wishIndex + "_" + itemIndex + "." + suffix;
    }
}

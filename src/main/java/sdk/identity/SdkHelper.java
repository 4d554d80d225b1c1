/*
 * Static gate over shared flags in ClipConstants. init stores whether IdStore reports availability
 * and then marks the SDK initialized. The two query methods throw a RuntimeException until init
 * has run.
 */
package sdk.identity;

import sdkstate.ClipConstants;
import sdkstate.IdStore;

import android.content.Context;

public class SdkHelper {

    public static boolean isInitialized() {
        if (!ClipConstants.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            // Returns the availability stored by init, not the initialized flag itself.
            return ClipConstants.available;
        }
    }

    public static String getOuid(Context ctx){
        if (!ClipConstants.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            // Reads the OUID value from IdStore using the application context.
            return IdStore.Holder.INSTANCE.get(ctx.getApplicationContext(), "OUID");
        }
    }

    public static void init(Context ctx){
        // Availability is stored before the initialized flag is set.
        ClipConstants.available = IdStore.Holder.INSTANCE.isAvailable(ctx.getApplicationContext());
        ClipConstants.initialized = true;
    }
}

package com.unionpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for UnionPay's pay SDK (a billing host, not rebuilt here): the trade number goes to the
 * UnionPay app as an activity start when the PackageManager knows that app; else it answers -1.
 */
public class UPPayAssistEx {
    public static final String UNIONPAY_PACKAGE = "com.unionpay";

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        try {
            context.getPackageManager().getPackageInfo(UNIONPAY_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW).setPackage(UNIONPAY_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("tn", tn).putExtra("mode", mode));
        return 0;
    }
}

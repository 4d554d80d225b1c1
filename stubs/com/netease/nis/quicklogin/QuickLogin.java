package com.netease.nis.quicklogin;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for NetEase's quick (one-pass) login SDK, a sign-in service not rebuilt here. It
 * answers with the SIM's number that the example or a test set with {@link #setMobileNumber},
 * masked, else fails; tokens are fresh random ids. onePass needs a prefetch first.
 */
public class QuickLogin {
    private static final QuickLogin INSTANCE = new QuickLogin();
    private static volatile String mobileNumber;
    private String businessId;
    private boolean prefetched;

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    /** The host's part: the number of the device's SIM, or null for none. */
    public static void setMobileNumber(String number) {
        mobileNumber = number;
    }

    public void init(Context context, String businessId) {
        this.businessId = businessId;
        prefetched = false;
    }

    public void prefetchMobileNumber(PreMobileListener listener) {
        String number = mobileNumber;
        if (businessId == null) {
            listener.onGetMobileNumberError(null, "未初始化");
        } else if (number == null || number.length() < 7) {
            listener.onGetMobileNumberError(UUID.randomUUID().toString(), "预取号失败");
        } else {
            prefetched = true;
            listener.onGetMobileNumberSuccess(UUID.randomUUID().toString(),
                    number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        }
    }

    public void onePass(TokenListener listener) {
        if (!prefetched) {
            listener.onGetTokenError(null, "请先预取号");
            return;
        }
        prefetched = false;
        listener.onGetTokenSuccess(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    public interface PreMobileListener {
        void onGetMobileNumberSuccess(String ydToken, String mobileNumber);

        void onGetMobileNumberError(String ydToken, String message);
    }

    public interface TokenListener {
        void onGetTokenSuccess(String ydToken, String accessCode);

        void onGetTokenError(String ydToken, String message);
    }
}

/*
 * Holds view resource ids as int compile-time constants. Java copies such constants into each
 * class that reads them, so a changed value takes effect there only after those classes are
 * recompiled.
 */
package res;

public final class ViewIds {
    public static final int viewPhone = 2131230796;
    public static final int viewSwitch = 2131230889;
    public static final int viewSubmit = 2131230908;
    public static final int viewCheckbox = 2131230909;
    public static final int viewPrivacy = 2131230910;
    public static final int viewLogo = 2131230960;
    public static final int viewBack = 2131230970;
    public static final int viewBrand = 2131231090;
    public static final int viewIcon = 2131231091;
    public static final int viewRetry = 2131231092;
    public static final int viewLoading = 2131231093;
    public static final int viewError = 2131231094;
    public static final int viewCountdown = 2131231095;
    public static final int viewAgreement = 2131231096;
    public static final int viewTitle = 2131231097;
}

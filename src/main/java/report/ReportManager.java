package report;

import sdk.log.SdkLogger;

/**
 * Records the outcome of SDK requests in the SDK log.
 */
public final class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * One request's outcome: its name, when it started (elapsed realtime), the bytes sent and
     * received, the result code, a detail and whether it is to be sent at once.
     */
    public void report(String name, long startTime, long sentBytes, long receivedBytes,
                       int resultCode, String detail, boolean immediate) {
        String line = "report " + name + " start=" + startTime + " sent=" + sentBytes
                + " received=" + receivedBytes + " code=" + resultCode + " detail=" + detail
                + " immediate=" + immediate;
        SdkLogger.info("openSDK_LOG.ReportManager", line);
    }
}

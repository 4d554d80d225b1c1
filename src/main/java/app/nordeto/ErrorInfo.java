/*
 * Holds an error code, message and detail as three public mutable fields, filled by the
 * constructor and joined by toString into one labelled line.
 */
package app.nordeto;

/**
 * 错误信息载体，封装请求失败时的错误码与描述。
 */
public class ErrorInfo {

    /** 错误码。 */
    public int errorCode;

    /** 错误描述。 */
    public String errorMessage;

    /** 错误详情。 */
    public String errorDetail;

    public ErrorInfo(int code, String errorMsg, String errorDetail) {
        this.errorMessage = errorMsg;
        this.errorCode = code;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        // A null message or detail prints as the text null.
        return "errorCode: " + this.errorCode
                + ", errorMsg: " + this.errorMessage
                + ", errorDetail: " + this.errorDetail;
    }
}

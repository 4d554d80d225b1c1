package app.install;

/**
 * The SDK's init state, kept in PrefsStore by its code.
 */
public enum InitState {
    NOT_INITIALIZED(0), INITIALIZING(1), SUCCESS(2), NO_NETWORK(3), FAILED(4);

    public final int code;

    InitState(int code) {
        this.code = code;
    }

    public static InitState fromCode(int code) {
        for (InitState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return NOT_INITIALIZED;
    }
}

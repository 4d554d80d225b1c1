package app.callback;

import app.control.WishControlCallback;

/**
 * Receives the session's WishControlCallback before the scan is attached; implementations
 * decide where it goes.
 */
public interface ResultDeliverer {
    void deliver(WishControlCallback result);
}

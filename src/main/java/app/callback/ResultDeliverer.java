package app.callback;

import app.model.Result;

/**
 * Receives one finished Result per call; implementations decide where it goes.
 */
public interface ResultDeliverer {
    void deliver(Result result);
}

/*
 * A listener told of a write state change, as an int code plus a force flag.
 */
package app.callback2;

public interface WriteStateListener {
    void onWriteState(int state, boolean force);
}

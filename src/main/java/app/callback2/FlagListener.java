package app.callback2;

public interface FlagListener {
    void onFlag(int flag, boolean force);
}

/*
 * Turns ResultListener callbacks into replies on a Flutter MethodChannel.Result, and posts each
 * reply through the shared main-thread handler so helpers can report from any thread.
 */
package app.callback3;

import io.flutter.plugin.common.MethodChannel;

class ChannelResultCallback implements ResultListener {
    MethodChannel.Result channelResult;

    ChannelResultCallback(MethodChannel.Result result) {
        channelResult = result;
    }

    private void replyError(String message) {
        // Errors reach Dart with code "0", message "PluginError" and the listener's text as
        // details.
        channelResult.error("0", "PluginError", message);
    }

    private void replySuccess(Object payload) {
        channelResult.success(payload);
    }

    void postToMain(final Runnable task) {
        FlutterWrapperPlugin.mainHandler.post(task);
    }

    @Override
    public void onError(String message) {
        postToMain(() -> replyError(message));
    }

    @Override
    public void onSuccess(Object object) {
        postToMain(() -> replySuccess(object));
    }
}

/*
 * Runs a Callable on the manager's executor, waits for its ApiResult with a deadline, and posts
 * the outcome to the listener on the main executor. A timeout cancels the task and yields code
 * 1003. Any other failure, including a result that isn't an ApiResult, yields 1001.
 */
package app.install;

import com.shubao.xinstall.core.result.ResultCode;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.callback2.ApiResultListener;
import app.emulator.ExecutorPool;
import app.report.ApiResult;

public final class TimeoutRunnable implements Runnable {
    private InstallManager manager;
    long timeoutSeconds;
    private Callable task;
    ApiResultListener callback;

    public TimeoutRunnable(Callable callable, ApiResultListener listener, InstallManager manager) {
        // Default wait; reportWithTimeout overrides it with its own seconds.
        this.timeoutSeconds = 10;
        this.manager = manager;
        task = callable;
        callback = listener;
    }

    @Override
    public final void run() {
        Future submit = manager.executor.submit(task);
        ApiResult apiResult;
        try {
            // Waits one second longer than the task's own timeout
            apiResult = (ApiResult) submit.get(timeoutSeconds + 1, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // cancel(true) interrupts the task's thread if it's still running.
            submit.cancel(true);
            apiResult = new ApiResult(ResultCode.FAIL, "1003");
            apiResult.message = "请求超时:" + e.getMessage();
        } catch (Exception e2) {
            apiResult = new ApiResult(ResultCode.FAIL, "1001");
            apiResult.message = "请求失败:" + e2.getMessage();
        }
        // Each run posts exactly one result, success or failure, so the listener is always called
        // on the main executor.
        ExecutorPool.getMainExecutor().execute(new ResultNotifier(apiResult));
    }

    final class ResultNotifier implements Runnable {
        private ApiResult result;

        ResultNotifier(ApiResult result) {
            this.result = result;
        }

        @Override
        public final void run() {
            callback.onResult(result);
        }
    }
}

/*
 * Background execution helpers: a shared thread pool, one lazily created HandlerThread for posted
 * tasks, and serial executors that run their tasks one at a time on that pool.
 */
package sdk.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtil
{
  private static Object LOCK = new Object();
  private static Handler handler;
  private static HandlerThread handlerThread;
  public static final Executor EXECUTOR = createExecutor();
  
  private static Executor createExecutor()
  {
    // With zero core threads and an unbounded queue, the pool starts one worker and queues further
    // tasks behind it, because the queue never refuses a task. An idle worker exits after 10
    // seconds.
    return new ThreadPoolExecutor(0, 3, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
  }
  
  public static void execute(Runnable task)
  {
    // A rejected task is dropped without notice.
    try
    {
      EXECUTOR.execute(task);
    }
    catch (RejectedExecutionException ex)
    {
      // rejected tasks are dropped
    }
  }
  
  public static void post(Runnable task)
  {
    getHandler().post(task);
  }
  
  public static Handler getHandler()
  {
    // The "SDK_SUB" thread is created on the first call and reused for every later post.
    if (handler == null) {
      synchronized (ThreadUtil.class)
      {
        if (handler == null)
        {
          handlerThread = new HandlerThread("SDK_SUB");
          handlerThread.start();
          handler = new Handler(handlerThread.getLooper());
        }
      }
    }
    return handler;
  }
  
  public static Executor newSerialExecutor()
  {
    return new ThreadUtil.SerialExecutor();
  }
  
  private static class SerialExecutor
    implements Executor
  {
    /**
     * tasks and active are guarded by this executor's monitor, since both methods that touch them
     * are synchronized.
     */
    final Queue<Runnable> tasks = new LinkedList();
    Runnable active;
    
    protected synchronized void scheduleNext()
    {
      this.active = this.tasks.poll();
      if (this.active != null) {
        ThreadUtil.EXECUTOR.execute(this.active);
      }
    }
    
    public synchronized void execute(final Runnable task)
    {
      // The wrapper calls scheduleNext in finally, so the next queued task starts even if this one
      // throws.
      this.tasks.offer(new Runnable()
      {
        public void run()
        {
          try
          {
            task.run();
            return;
          }
          finally
          {
            SerialExecutor.this.scheduleNext();
          }
        }
      });
      // A new chain starts only when nothing is running; otherwise the running wrapper picks up
      // the task when it finishes.
      if (this.active == null) {
        scheduleNext();
      }
    }
  }
}

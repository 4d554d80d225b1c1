/*
 * Holds a tracer's on/off switch, level filter and line format, and passes each log call through
 * the first two before handing it to the subclass's doLog. The level and enabled fields are
 * volatile, so changes made through the setters on one thread are seen by log calls on other
 * threads without locking.
 */
package sdk.log;

/**
 * Base tracer
 */
public abstract class BaseTracer 
{
    private volatile int level = Constants.DEFAULT_LEVEL;
    private volatile boolean enabled = true;

    private LogFormat policy = LogFormat.DEFAULT;

    /**
     * Called only from log, after both the enabled check and the level check have passed;
     * subclasses do the actual output here.
     */
    protected abstract void doLog(int level, Thread thread, long time, String tag, String msg,
            Throwable e);

    public BaseTracer()
    {
        this(Constants.DEFAULT_LEVEL, true, LogFormat.DEFAULT);
    }

    /**
     * Construct
     *
     * @param level levels to print
     * @param enabled is enabled
     * @param policy format of the log lines
     */
    public BaseTracer(int level, boolean enabled, LogFormat policy)
    {
        this.setLevel(level);
        this.setEnabled(enabled);
        this.setPolicy(policy);
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void log(int level, Thread thread, long time, String tag, String msg, Throwable e)
    {
        // Both flags are read on every call, so a setter change applies from the next log call on.
        // The level test is delegated to LogUtils.Levels.contains, with this tracer's configured
        // level as the first argument.
        if (isEnabled() && LogUtils.Levels.contains(this.level, level))
        {
            doLog(level, thread, time, tag, msg, e);
        }
    }

    public void setPolicy(LogFormat policy)
    {
        this.policy = policy;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public LogFormat getPolicy()
    {
        return policy;
    }

}

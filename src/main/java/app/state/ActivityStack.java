/*
 * Keeps a process-wide list of activities in the order they were added, and can finish them all at
 * once. An entry stays in the list until remove is called for it.
 */
package app.state;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：Activity栈
 */
public class ActivityStack
{
    public List<Activity> activities = new ArrayList<>();
    public static ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance()
    {
        return instance;
    }

    public void finishAll()
    {
        if (activities.size() > 0)
        {
            // finish only asks each activity to close. finishAll does not clear the list.
            for (Activity activity : activities)
            {
                activity.finish();
            }
        }
    }


    /**
     * 返回是否有Activity
     *
     * @return 是否有Activity
     */
    public boolean hasActivities()
    {
        return activities.size() > 0;
    }


    public void push(Activity activity)
    {
        activities.add(activity);
    }


    public void pushIfAbsent(Activity activity)
    {
        // contains compares with equals, so the same activity is never added twice here.
        if (!activities.contains(activity))
        {
            activities.add(activity);
        }
    }


    public void remove(Activity activity)
    {
        if (activities.contains(activity))
        {
            activities.remove(activity);
        }
    }
}

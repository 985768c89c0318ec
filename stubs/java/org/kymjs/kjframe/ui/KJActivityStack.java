// Small replacement of the kjframe library's KJActivityStack, written for this app.
package org.kymjs.kjframe.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, in the order they were added; the last one is the top.
 */
public final class KJActivityStack {
    private static final KJActivityStack INSTANCE = new KJActivityStack();

    private final List<Activity> activities = new ArrayList<Activity>();

    private KJActivityStack() {
    }

    public static KJActivityStack create() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Takes the activity off the stack without finishing it. */
    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The last added activity, or null when the stack is empty. */
    public synchronized Activity topActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The first activity of the given class, or null. */
    public synchronized Activity findActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /** Finishes the top activity. */
    public synchronized void finishActivity() {
        Activity top = topActivity();
        if (top != null) {
            activities.remove(top);
            top.finish();
        }
    }

    /** Finishes every activity of the given class. */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /** Finishes every activity that is not of the given class. */
    public synchronized void finishOthersActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        List<Activity> all = new ArrayList<Activity>(activities);
        activities.clear();
        for (Activity activity : all) {
            activity.finish();
        }
    }
}

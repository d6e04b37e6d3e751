/*
 * Records each activity when it is created and drops it when it is destroyed, so while this
 * callback is registered with the Application the list holds exactly the activities still alive.
 * destroyAllActivity walks that list and finishes each one not already finishing.
 */
package com.jh.h5game.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every activity from its creation to its destruction, so exitApp can finish them all.
 */
public class JHH5ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private List<Activity> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // remove(Object) drops the first equal entry; an activity that was never added is ignored.
        activities.remove(activity);
    }

    /**
     * 结束所有页面
     */
    public void destroyAllActivity() {
        // Iterates over a copy because finishing can lead to onActivityDestroyed removing entries,
        // which would break iteration over the live list.
        for (Activity activity : new ArrayList<>(activities)) {
            // Skipping activities that are already finishing avoids calling finish on them a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

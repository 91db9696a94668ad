/*
 * Process-wide singleton list of activities that exit() finishes together. Callers register
 * activities with addActivity, and nothing removes them from the list except exit(), which
 * finishes them and then clears it.
 */
package com.soldatix.bdskb;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class SysApplication {
    private static SysApplication instance;
    private List<Activity> mList = new LinkedList<Activity>();

    /**
     * synchronized, so two threads calling first at once still share one instance.
     */
    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    //关闭所有登记的界面，退出应用
    public void exit() {
        for (Activity activity : mList) {
            activity.finish();
        }
        mList.clear();
    }
}

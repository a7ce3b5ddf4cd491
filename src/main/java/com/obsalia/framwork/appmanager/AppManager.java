/*
 * Keeps a process-wide activity stack in a static field, which BaseActivity adds to on create and
 * removes from on destroy. isAction reports whether any tracked activity is not finishing.
 * exitApplication finishes all tracked activities and kills the process.
 */
package com.obsalia.framwork.appmanager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用中所有页面的栈：BaseActivity 创建时入栈，销毁时出栈
 */
public class AppManager {
    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 应用是否有存活的页面
     */
    public static boolean isAction(Context context) {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭所有页面并退出应用
     */
    public void exitApplication(Context context) {
        // Iterates a copy so removals from the stack while finishing cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
        // Ends the process right after the finish calls, without waiting for their onDestroy.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

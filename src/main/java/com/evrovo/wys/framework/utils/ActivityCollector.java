/*
 * Tracks open activities in one process-wide stack held by the enum singleton; clear() finishes
 * them from the top down.
 */
package com.evrovo.wys.framework.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的界面栈：BaseActivity 创建时入栈、销毁时出栈
 */
public enum ActivityCollector {
    INSTANCE;

    private final Stack<Activity> stack = new Stack<>();

    public void push(Activity activity) {
        stack.push(activity);
    }

    /**
     * 栈顶的界面，没有时为 null
     */
    public Activity peek() {
        return stack.isEmpty() ? null : stack.peek();
    }

    /**
     * 栈中的界面，自底向上；killActivity 会从中移除
     */
    public Stack<Activity> getStackList() {
        return stack;
    }

    /**
     * 出栈并关闭该界面
     */
    public void killActivity(Activity activity) {
        stack.remove(activity);
        // An activity that is already finishing is only dropped from the stack, not finished
        // again.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 关闭所有界面
     */
    public void clear() {
        // Each pass removes the current top, so the loop ends once the stack is empty.
        while (!stack.isEmpty()) {
            killActivity(stack.peek());
        }
    }
}

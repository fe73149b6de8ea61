/*
 * Keeps a process-wide last-in-first-out list of activities behind one static instance; callers
 * push and remove activities themselves, and peek returns the most recently added one.
 */
package com.ixsavex.game.snake.base;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance = new ActivityStack();
    private Stack<Activity> activities = new Stack<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public Activity peek() {
        // Throws EmptyStackException when the stack is empty.
        return activities.peek();
    }
}

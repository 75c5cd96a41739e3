// Stand-in for com.geek.thread.task.GeekRunnable: a task for GeekThreadManager, with its priority.
package com.geek.thread.task;

import com.geek.thread.ThreadPriority;

public abstract class GeekRunnable implements Runnable {
    private final ThreadPriority priority;

    public GeekRunnable(ThreadPriority priority) {
        this.priority = priority;
    }
}

// Stand-in for com.geek.thread.ThreadPriority: the priority of a GeekRunnable.
package com.geek.thread;

public enum ThreadPriority {
    NORMAL
}

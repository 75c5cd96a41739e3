// Stand-in for com.geek.thread.ThreadType: the kind of thread a task runs on.
package com.geek.thread;

public enum ThreadType {
    NORMAL_THREAD
}

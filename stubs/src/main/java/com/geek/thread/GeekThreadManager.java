// Stand-in for com.geek.thread.GeekThreadManager: runs each task on a pool thread; the pool grows as needed, since some tasks loop for as long as a device stays open.
package com.geek.thread;

import com.geek.thread.task.GeekRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeekThreadManager {
    private static GeekThreadManager instance;

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "GeekThread");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized GeekThreadManager getInstance() {
        if (instance == null) {
            instance = new GeekThreadManager();
        }
        return instance;
    }

    public void execute(GeekRunnable task, ThreadType type) {
        pool.execute(task);
    }
}

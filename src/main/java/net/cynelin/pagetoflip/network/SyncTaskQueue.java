/*
 * Holds one process-wide queue whose single-thread executor runs added sync tasks one at a time,
 * in the order they were added, on a background thread.
 */
package net.cynelin.pagetoflip.network;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs sync tasks one after another, off the main thread.
 */
public class SyncTaskQueue {
    private static final SyncTaskQueue INSTANCE = new SyncTaskQueue();

    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    public static SyncTaskQueue getInstance() {
        return INSTANCE;
    }

    public void add(final SyncTask task, Context context) {
        // The application context is kept instead of the caller's, so a waiting task holds no
        // activity.
        final Context appContext = context.getApplicationContext();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.run(appContext);
            }
        });
    }
}

package com.telly.groundy;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tasks Groundy queues, each on a thread of its own, and stops when none is left. Bound,
 * it lets GroundyManager cancel a task by id.
 */
public class GroundyService extends Service {
    private final HashMap<Long, GroundyTask> tasks = new HashMap<Long, GroundyTask>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private int lastStartId;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final long id = intent.getLongExtra(Groundy.KEY_TASK_ID, 0);
        final GroundyTask task;
        try {
            task = (GroundyTask) Class.forName(intent.getStringExtra(Groundy.KEY_TASK)).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't create task " + intent.getStringExtra(Groundy.KEY_TASK), e);
        }
        task.start(id, intent.getBundleExtra(Groundy.KEY_ARGUMENTS));
        synchronized (tasks) {
            tasks.put(id, task);
            lastStartId = startId;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (tasks) {
                        tasks.remove(id);
                        // Stops only if no later start came in meanwhile.
                        if (tasks.isEmpty()) {
                            stopSelf(lastStartId);
                        }
                    }
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new GroundyServiceBinder();
    }

    public class GroundyServiceBinder extends Binder {
        /**
         * Tells the running task with the given id to stop. Returns cancelResult when such a task
         * ran, or -1 when none did.
         */
        public int cancelTaskById(long id, int cancelResult) {
            synchronized (tasks) {
                GroundyTask task = tasks.get(id);
                if (task == null) {
                    return -1;
                }
                task.stop();
                return cancelResult;
            }
        }
    }
}

package com.telly.groundy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Provides basic compatibility with the task service binder.
 */
public final class GroundyManager {

    public static interface SingleCancelListener {
        void onCancelled(long id, int result);
    }

    private GroundyManager(){
    }

    /**
     * Attempts to cancel an already running groundy task.
     *@param id task to cancel
     * @param cancelResult result value to return for the callback
     * @param cancelListener listener to wait for task cancellation callback
     * @param serviceClass groundy service the groundy task is running in
     *
     */
    public static void cancelTask(Context context, final long id, final int cancelResult, final SingleCancelListener cancelListener,
                                  final Class<? extends GroundyService> serviceClass){

        // Throw exception for invalid task ids
        if(id <= 0){
            // Ids of zero or less are rejected before any service binding starts.
            throw new IllegalStateException("id must be greater than zero");
        }

        // Call cancellation procedure
        new GroundyServiceConnection(context, serviceClass){
            @Override
            protected void onBinderAvailable(GroundyService.GroundyServiceBinder binder) {
                // This runs only once the bind connects, so cancellation and the listener call are
                // asynchronous to cancelTask.
                final int result = binder.cancelTaskById(id, cancelResult);

                // The listener is optional. Without it the cancel still happens and its result is
                // dropped.
                if(cancelListener != null){
                    cancelListener.onCancelled(id, result);
                }
            }
        }.start();
    }

    /**
     * Sets up a bind service connection using the provided groundy service class
     */
    private static abstract class GroundyServiceConnection implements ServiceConnection {

        private final Context context;
        private final Class<? extends GroundyService> serviceClass;
        private boolean started;

        GroundyServiceConnection(final Context context,
                                 final Class<? extends GroundyService> serviceClass){
            // Acquire an application context
            this.context = context.getApplicationContext();
            this.serviceClass = serviceClass;
        }

        void start() {

            // Each connection object is one-shot. A second start throws rather than binding again.
            if(started)
                throw new IllegalStateException("Trying to use already started groundy service connector");

            started = true;

            final Intent task = new Intent(context, serviceClass);

            // Use GroundyService bind call
            context.bindService(task, this, Context.BIND_AUTO_CREATE);
        }

        protected abstract void onBinderAvailable(final GroundyService.GroundyServiceBinder binderAvailable);

        public final void onServiceConnected(final ComponentName name, final IBinder service) {
            // A binder of another type gets no callback, but the service is still unbound.
            if (service instanceof GroundyService.GroundyServiceBinder) {
                onBinderAvailable((GroundyService.GroundyServiceBinder) service);
            }
            // The service is unbound right after the single callback, so the connection never
            // stays open.
            context.unbindService(this);
        }

        public void onServiceDisconnected(final ComponentName name) {
            // No-OP
        }

    }


}

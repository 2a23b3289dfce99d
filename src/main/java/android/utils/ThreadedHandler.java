/*
 * Pairs a Handler with its own HandlerThread. create starts the thread, the constructor binds the
 * handler to that thread's Looper, and stop ends the thread.
 */
package android.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Handler on its own HandlerThread: messages and runnables run one at a time on that thread.
 */
public class ThreadedHandler extends Handler
{
    private final HandlerThread thread;

    /**
     * Private, so a handler exists only for a thread that create has already started.
     */
    private ThreadedHandler(HandlerThread thread, Callback callback)
    {
        super(thread.getLooper(), callback);
        this.thread = thread;
    }

    /**
     * Starts a thread with the given name and priority (a Process.THREAD_PRIORITY_* value) whose
     * messages go to callback.
     */
    public static ThreadedHandler create(String name, int priority, Callback callback)
    {
        HandlerThread thread = new HandlerThread(name, priority);
        // The thread must be started first: getLooper waits until the running thread has made its
        // Looper, and returns null for a thread that was never started.
        thread.start();
        return new ThreadedHandler(thread, callback);
    }

    /**
     * Ends the thread once the messages already due have run; later ones are dropped.
     */
    public void stop()
    {
        thread.quitSafely();
    }
}

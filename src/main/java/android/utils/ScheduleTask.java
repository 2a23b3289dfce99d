/*
 * Runs jobs repeatedly on a shared background handler, with a delay between runs and an optional
 * cap on their count. Each new task registers in a static list; setJob runs the job at once, and
 * later calls to postTask with repeat true queue the next run while repeat false unregisters the
 * task. When the network goes down further runs stop; when it comes back, each registered task
 * with a job is run once more on the handler's thread.
 */
package android.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScheduleTask
{
    private static final String JOB_REPEAT = "job_repeat";
    private static final int SCHECULE_REPEAT_WHAT = 1;
    private static final int SCHECULE_RESTART_TASK_WHAT = 2;
    
    /**
     * Its messages go to ScheduleCallBack, and the delayed job runnables are posted to it as well.
     */
    private static ThreadedHandler handler;
    /**
     * Copy-on-write so the restart loop can iterate while other threads add or remove tasks.
     */
    private static List<ScheduleTask> tasks;
    private static boolean networkInactive = false;
    
    public static final int REPEAT = 0;
    
    /**
     * The task and the repeat choice travel in the Message, so the decision runs on the handler's
     * thread, not the caller's.
     */
    public static void postTask(ScheduleTask scheduleTask, boolean repeat)
    {
        Message msg = Message.obtain();
        msg.what = SCHECULE_REPEAT_WHAT;
        msg.obj = scheduleTask;
        msg.getData().putBoolean(JOB_REPEAT, repeat);
        handler.sendMessage(msg);
    }
    
    private int timeout = 0;
    
    private int maxRetry = 0;
    
    /**
     * Runs counted so far, including the first run from setJob and each delayed run queued by
     * postJob.
     */
    private int count = 0;
    private Job myJob;
    
    static
    {
        handler = ThreadedHandler.create("ScheduleTask", Process.THREAD_PRIORITY_BACKGROUND, new ScheduleCallBack());
        tasks = new CopyOnWriteArrayList<ScheduleTask>();
    }

    // in second, maxTry == 0 means repeat forever
    public ScheduleTask(int timeout, int maxTry)
    {
        // Seconds become milliseconds here, so 5 is stored as 5000 for postDelayed.
        this.timeout = timeout * 1000;
        this.maxRetry = maxTry;
        // Registration happens in the constructor, so a task stays eligible for a network restart
        // until postTask with repeat false removes it.
        tasks.add(this);
    }
    
    private static class ScheduleCallBack implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SCHECULE_REPEAT_WHAT:
                {
                    Bundle data = msg.getData();
                    boolean repeat = data.getBoolean(JOB_REPEAT);
                    ScheduleTask scheduleTask = (ScheduleTask) msg.obj;
                    if (scheduleTask != null)
                    {
                        if (repeat)
                        {
                            if (scheduleTask.shouldRepeat())
                                scheduleTask.postJob();
                        }
                        else
                        {
                            // Clearing myJob also makes any delayed runnable still queued do
                            // nothing when it fires.
                            tasks.remove(scheduleTask);
                            scheduleTask.myJob = null;
                        }
                    }
                }
                    break;
                case SCHECULE_RESTART_TASK_WHAT:
                    if (!networkInactive)
                    {
                        // Each task with a job runs once directly here, counted like any other
                        // run; resuming its schedule depends on postTask being called again.
                        for (ScheduleTask task : tasks)
                        {
                            if (task != null && task.myJob != null)
                            {
                                task.count++;
                                task.myJob.doJob(task);
                            }
                        }
                    }
                    break;
            }
            return true;
        }
    }
    
    public static void handleNetWorkChanged(boolean res)
    {
        // Going inactive only sets the flag, after which shouldRepeat refuses further runs; only a
        // switch back from inactive sends a restart message, so repeated true reports do nothing.
        if (!res)
        {
            networkInactive = true;
        }
        else
        {
            if (networkInactive)
            {
                networkInactive = false;
                Message msg = Message.obtain();
                msg.what = SCHECULE_RESTART_TASK_WHAT;
                handler.sendMessage(msg);
            }
        }
    }

    Runnable job = new Runnable()
    {
        @Override
        public void run()
        {
            if (myJob != null)
                myJob.doJob(ScheduleTask.this);
        }
    };
    
    /**
     * The first run happens synchronously on the caller's thread; a null job just clears the
     * current one.
     */
    public void setJob(Job job)
    {
        myJob = job;
        if (job != null)
        {
            count++;
            job.doJob(this);
        }
    }
    
    private void postJob()
    {
        // Removing any pending runnable first keeps at most one delayed run queued per task.
        handler.removeCallbacks(job);
        if (myJob != null)
        {
            count++;
            handler.postDelayed(job, timeout);
        }
    }
    
    private boolean shouldRepeat()
    {
        if (networkInactive)
            return false;
        
        // With maxRetry 3, setJob makes count 1 and two postJob calls raise it to 2 and 3; at
        // count 3 this returns false, so the job runs three times. maxRetry 0 never stops.
        if (maxRetry == 0 || count < maxRetry)
        {
            return true;
        }
        
        return false;
    }
    
    public interface Job
    {
        void doJob(ScheduleTask task);
    }
}

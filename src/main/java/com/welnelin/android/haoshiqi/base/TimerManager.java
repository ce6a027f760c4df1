/*
 * Keeps tagged TimerTasks in one static map and runs them on one shared Timer. Adding a task under
 * a tag first cancels and replaces any task already held under that tag. A task must be added
 * before it can be scheduled by tag, and the four-argument schedule does both in that order.
 */
package com.welnelin.android.haoshiqi.base;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {

    public final static HashMap<String,TimerTask> map = new HashMap<>();

    public final static Timer timer = new Timer();

    public final static Object lock = new Object();

    public static void add(String tag,TimerTask task){
        // Stops the previous task under this tag so it does not keep running after it is replaced.
        cancel(tag);
        map.put(tag,task);
    }

    public static void cancel(String tag){
        synchronized (lock){
            TimerTask task = map.remove(tag);
            if(task!=null){
                task.cancel();
            }
        }
    }

    public static void schedule(String tag,long delay,long period){
        TimerTask task = map.get(tag);
        if(task!=null){
            // java.util.Timer throws IllegalStateException if a task is already scheduled or
            // cancelled, so each tag's task can be scheduled only once.
            timer.schedule(task,delay,period);
        }
    }

    public static void schedule(String tag,TimerTask task,long delay,long period){
        add(tag, task);
        schedule(tag, delay, period);
    }

    public static void cancel(){
        TimerTask task;
        synchronized (lock){
            for (String key:map.keySet()) {
                if((task = map.get(key))!=null){
                    task.cancel();
                }else{
                    return;
                }
            }
            map.clear();
        }
    }
}

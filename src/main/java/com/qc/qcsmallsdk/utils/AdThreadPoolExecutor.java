/*
 * Keeps one shared thread pool for background work, built by init or on the first execute, whose
 * threads get an "ad_" prefix on their default name, e.g. "ad_Thread-3".
 */
package com.qc.qcsmallsdk.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdThreadPoolExecutor {

    private static volatile AdThreadPoolExecutor adThreadPoolExecutor;

    private ThreadPoolExecutor pool;

    private ArrayBlockingQueue<Runnable> arrayQueue;

    private AdThreadFactory threadFactory;

    public static final int CORE_SIZE = 4;
    public static final int MAX_SIZE = 10;

    public static AdThreadPoolExecutor getInstance() {
        if (adThreadPoolExecutor == null) {
            synchronized (AdThreadPoolExecutor.class) {
                if (adThreadPoolExecutor == null) {
                    adThreadPoolExecutor = new AdThreadPoolExecutor();
                }
            }
        }
        return adThreadPoolExecutor;
    }

    public void init() {
        //任务请求队列8
        arrayQueue = new ArrayBlockingQueue<Runnable>(8);
        threadFactory = new AdThreadFactory();
        // Up to 4 tasks start threads, the next 8 wait in the queue, then up to 6 more threads
        // start; with 10 running and 8 queued the next task is rejected with
        // RejectedExecutionException.
        pool = new ThreadPoolExecutor(CORE_SIZE, MAX_SIZE, 1, TimeUnit.SECONDS, arrayQueue, threadFactory);

        // Core threads also end after 1 second idle, so an idle pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable runnable) {
        if(pool==null){
            init();
        }
        // After shutDown the pool stays non-null, so this rejects the task instead of rebuilding
        // the pool.
        pool.execute(runnable);
    }

    public void shutDown() {
        if (pool != null) {
            pool.shutdown();
        }
    }


    public static class AdThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("ad_" + thread.getName());
            return thread;
        }
    }
}

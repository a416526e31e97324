/*
 * Runs background tasks on one shared, statically built thread pool, and skips a task when the
 * pool's active-thread estimate is near its upper bound.
 */
package com.cysario.www.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工具类
 */
public class ThreadPoolUtil {

    public static String TAG = "ThreadPoolUtil";

    private static int corePoolSize = 50;
    private static int maximumPoolSize = 200;
    private static int keepAliveTime = 10000;

    /**
     * With 50 core threads and 10 queue slots, threads beyond 50 start only once the queue is
     * full. keepAliveTime is in seconds, so idle extra threads stay alive for 10000 seconds.
     */
    private static BlockingQueue workQueue = new ArrayBlockingQueue(10);
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:" + threadCount.getAndIncrement());
        }
    };

    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize,
            maximumPoolSize,
            keepAliveTime,
            TimeUnit.SECONDS,
            workQueue,
            threadFactory
    );

    public static void execute(Runnable runnable) {
        // 获取活动的线程数，是估算值，可能不准确
        int activeCount = executor.getActiveCount();
        // 活动线程接近上限时丢弃任务
        try {
            // The threshold is 200 - 5 = 195 active threads. If the pool still rejects a task with
            // all 200 threads busy and the queue full, execute throws RejectedExecutionException,
            // which is printed here and the task is lost.
            if (activeCount < maximumPoolSize - 5) {
                executor.execute(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

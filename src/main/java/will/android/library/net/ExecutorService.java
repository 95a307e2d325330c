/*
 * Provides two shared executors: AsyncTask's shared thread pool for general work, and a separate
 * pool of minimum-priority threads named "LowTask #1", "LowTask #2" and so on. Where possible,
 * both drop the oldest queued task when a new one is rejected, instead of throwing.
 */
package will.android.library.net;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorService {
    public final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 CPUs the low-priority pool keeps 5 threads and grows toward 9 only once its 128-slot
     * queue is full; threads beyond the core count end after 1 idle second.
     */
    public final static int CORE_POOL_SIZE = CPU_COUNT + 1;
    public final static int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    public static Executor TASK_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
    public static Executor LOW_PRIORITY_EXECUTOR;

    static {
        // This changes the rejection policy of the pool that every AsyncTask user shares, and it
        // is applied only when that pool is a ThreadPoolExecutor.
        if (TASK_POOL_EXECUTOR instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) TASK_POOL_EXECUTOR).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
        }

        ThreadFactory threadFactory = new ThreadFactory() {
            public final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread =  new Thread(runnable, "LowTask #" + mCount.getAndIncrement());
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        };

        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(128);
        LOW_PRIORITY_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, queue, threadFactory);
        ((ThreadPoolExecutor) LOW_PRIORITY_EXECUTOR).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());

    }
}

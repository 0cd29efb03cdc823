/*
 * submit stores a running state under a fresh random id, then hands the task to a pool. The task's
 * result or failure later overwrites that state under the same id. The map is concurrent because
 * pool threads write to it while request threads read it.
 */
package com.atlassian.rm.jpo.core.plan.jobs;

import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Component;

/**
 * Runs tasks on a background executor and keeps the state of each by its task id, so that clients
 * can poll it. States stay known until they are removed (a done task polled through
 * LongRunningTaskPollingHandler) or the plugin stops.
 */
@Component ("com.atlassian.rm.jpo.core.plan.jobs.LongRunningTaskRegistry")
public class LongRunningTaskRegistry implements DisposableBean
{
    private static final Logger LOGGER = LoggerFactory.getLogger(LongRunningTaskRegistry.class);

    private final ConcurrentMap<String, LongRunningExecutionState> states = new ConcurrentHashMap<>();

    private final ExecutorService executor;

    public LongRunningTaskRegistry()
    {
        final AtomicInteger threadCount = new AtomicInteger();
        // A cached pool starts a new thread whenever none is idle, so the number of concurrent
        // tasks is not capped. The counter only numbers the thread names, starting from 1.
        this.executor = Executors.newCachedThreadPool(runnable -> {
            final Thread thread = new Thread(runnable, "jpo-long-running-task-" + threadCount.incrementAndGet());
            // Daemon threads don't keep the JVM alive at shutdown.
            thread.setDaemon(true);
            return thread;
        });
    }

    public String submit(final Callable<Optional<String>> task)
    {
        final String taskId = UUID.randomUUID().toString();
        // Stored before execute, so a poll made right after submit finds a running state rather
        // than empty.
        states.put(taskId, LongRunningExecutionState.running());
        executor.execute(() -> {
            try
            {
                // task.call() runs on the pool thread, and its Optional result, which may be
                // empty, replaces the running state.
                states.put(taskId, LongRunningExecutionState.done(task.call()));
            }
            catch (Throwable e)
            {
                // Catching Throwable means errors as well as exceptions end as a failed state,
                // instead of leaving the task shown as running forever.
                LOGGER.warn("Background task {} failed", taskId, e);
                states.put(taskId, LongRunningExecutionState.failed(e));
            }
        });
        return taskId;
    }

    public Optional<LongRunningExecutionState> get(final String taskId)
    {
        // ConcurrentHashMap.get throws on a null key, so a null id is answered with empty here.
        return taskId == null ? Optional.empty() : Optional.ofNullable(states.get(taskId));
    }

    public void remove(final String taskId)
    {
        states.remove(taskId);
    }

    @Override
    public void destroy()
    {
        // Interrupts running tasks and accepts no new ones; the states map is left as it is.
        executor.shutdownNow();
    }
}

/*
 * Maps each plan or scenario to its latest job and runs submitted tasks on one daemon thread in
 * submission order, so calculations never run in parallel. register, get and remove work on the
 * map alone and never touch the thread.
 */
package com.atlassian.rm.jpo.core.scheduling.jobs;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Component;

/**
 * Keeps the latest calculation job of each plan (empty scenario) and scenario, and the background
 * thread the jobs run on, one after the other.
 */
@Component("com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobRegistry")
public class CalculationJobRegistry implements DisposableBean
{
    /**
     * Keys are two-element lists of plan id and scenario Optional. List equality compares
     * elements, so a key built in one call matches one built in another, and a plan's key with an
     * empty scenario never matches a scenario's key.
     */
    private final Map<List<Object>, CalculationJob> jobs = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable ->
    {
        final Thread thread = new Thread(runnable, "jpo-calculation");
        // A daemon thread does not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Makes the job the latest of its plan or scenario and returns the one it replaces, if any.
     */
    public Optional<CalculationJob> register(final long planId, final Optional<Long> scenarioId, final CalculationJob job)
    {
        // The replaced job is not cancelled here; that is left to the caller.
        return Optional.ofNullable(jobs.put(Arrays.asList(planId, scenarioId), job));
    }

    public Optional<CalculationJob> get(final long planId, final Optional<Long> scenarioId)
    {
        return Optional.ofNullable(jobs.get(Arrays.asList(planId, scenarioId)));
    }

    /**
     * Forgets the latest job of the plan or scenario, cancelling it if it still runs.
     */
    public void remove(final long planId, final Optional<Long> scenarioId)
    {
        Optional.ofNullable(jobs.remove(Arrays.asList(planId, scenarioId))).ifPresent(CalculationJob::cancel);
    }

    public void execute(final Runnable task)
    {
        executor.execute(task);
    }

    @Override
    public void destroy()
    {
        // Interrupts the running task and drops the queued ones.
        executor.shutdownNow();
    }
}

package com.atlassian.rm.jpo.core.scheduling.jobs;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Component;

/**
 * Keeps the latest calculation job of each plan (empty scenario) and scenario, and the background
 * executor the jobs run on.
 */
@Component("com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobRegistry")
public class CalculationJobRegistry implements DisposableBean
{
    private static final int THREADS = 2;

    private final ConcurrentMap<Key, CalculationJob> jobs = new ConcurrentHashMap<>();
    private final ExecutorService executor;

    public CalculationJobRegistry()
    {
        final AtomicInteger threadCount = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(THREADS, runnable ->
        {
            final Thread thread = new Thread(runnable, "jpo-calculation-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Makes the job the latest of its plan or scenario and returns the one it replaces, if any.
     */
    public Optional<CalculationJob> register(final CalculationJob job)
    {
        return Optional.ofNullable(jobs.put(new Key(job.getPlanId(), job.getScenarioId()), job));
    }

    public Optional<CalculationJob> get(final long planId, final Optional<Long> scenarioId)
    {
        return Optional.ofNullable(jobs.get(new Key(planId, scenarioId)));
    }

    /**
     * Whether the job is still the latest of its plan or scenario.
     */
    public boolean isCurrent(final CalculationJob job)
    {
        return jobs.get(new Key(job.getPlanId(), job.getScenarioId())) == job;
    }

    /**
     * Forgets the latest job of the plan or scenario, cancelling it if it still runs.
     */
    public void remove(final long planId, final Optional<Long> scenarioId)
    {
        final CalculationJob removed = jobs.remove(new Key(planId, scenarioId));
        if (removed != null)
        {
            removed.cancel();
        }
    }

    public void execute(final Runnable task)
    {
        executor.execute(task);
    }

    @Override
    public void destroy()
    {
        executor.shutdownNow();
    }

    private static final class Key
    {
        private final long planId;
        private final Optional<Long> scenarioId;

        private Key(final long planId, final Optional<Long> scenarioId)
        {
            this.planId = planId;
            this.scenarioId = Objects.requireNonNull(scenarioId, "scenarioId");
        }

        @Override
        public boolean equals(final Object o)
        {
            return o instanceof Key && planId == ((Key) o).planId && scenarioId.equals(((Key) o).scenarioId);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(planId, scenarioId);
        }
    }
}

/*
 * Keeps an in-memory Guava cache of indexed scheduling solutions, keyed by plan and optional
 * scenario, and refreshes it lazily. get reads the cached entry's calculation id and asks the
 * retrieval service for a newer calculation. If one exists, it is indexed through the index
 * factory and replaces the entry. Otherwise the cached entry, or nothing, is returned.
 * clearCalculation drops an entry, so the next get passes no calculation id to the retrieval
 * service.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.calculation;

import com.atlassian.rm.common.core.OptionalUtils;
import com.atlassian.rm.jpo.core.scheduling.common.CalculationRetrievalService;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingSolution;
import com.atlassian.rm.jpo.issueloading.lucene.issue.common.IssueIndex;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of the CalculationIndexService.
 *
 * Responsible for caching SchedulingSolutions in lucene indexes.
 */
@Component(value = "com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.DefaultCalculationIndexService")
class DefaultCalculationIndexService implements CalculationIndexService
{
    private final SolutionAssignmentIndexFactory solutionAssignmentIndexFactory;
    private final CalculationRetrievalService calculationRetrievalService;

    /**
     * Entries expire eight hours after their last read or write, and a plan with a scenario is
     * cached apart from the same plan without one.
     */
    private final Cache<SchedulingSolutionKey, ProcessedSchedulingSolution> processedSchedulingSolutionCache = CacheBuilder
            .newBuilder()
            .expireAfterAccess(8, TimeUnit.HOURS)
            .build();

    @Autowired
    DefaultCalculationIndexService(final SolutionAssignmentIndexFactory solutionAssignmentIndexFactory,
                                   final CalculationRetrievalService calculationRetrievalService)
    {
        this.solutionAssignmentIndexFactory = solutionAssignmentIndexFactory;
        this.calculationRetrievalService = calculationRetrievalService;
    }

    @Override
    public Optional<ProcessedSchedulingSolution> get(final long planId, final Optional<Long> scenarioIdOptional) throws Exception
    {
        Optional<ProcessedSchedulingSolution> cachedProcessedSchedulingSolution =
                Optional.ofNullable(processedSchedulingSolutionCache.getIfPresent(getKey(planId, scenarioIdOptional)));

        // Empty when nothing is cached, so the retrieval service is then asked without a baseline
        // id.
        Optional<Long> cachedCalculationId = getCalculationId(cachedProcessedSchedulingSolution);

        // The retrieval service decides what counts as newer than the cached id, and this check
        // runs on every get, even when the cache is hit.
        Optional<CalculationJobResult> newerNotIndexedYetCalculation = calculationRetrievalService
                .getNewerCalculationJobSolution(planId, scenarioIdOptional, cachedCalculationId);
        if (newerNotIndexedYetCalculation.isPresent())
        {
            return Optional.of(makeAvailableAtLuceneIndex(planId, scenarioIdOptional, newerNotIndexedYetCalculation.get()));
        }
        else
        {
            // The cache is read a second time rather than reusing the first lookup, so an entry
            // stored or expired in between shows in the result.
            ProcessedSchedulingSolution processedSchedulingSolution =
                    processedSchedulingSolutionCache.getIfPresent(getKey(planId, scenarioIdOptional));
            return Optional.ofNullable(processedSchedulingSolution);
        }
    }

    protected Optional<Long> getCalculationId(final Optional<ProcessedSchedulingSolution> cachedProcessedSchedulingSolution)
    {
        return OptionalUtils.transform(cachedProcessedSchedulingSolution, solution -> solution.getCalculationJobResult().getCalculationId());
    }

    @Override
    public ProcessedSchedulingSolution makeAvailableAtLuceneIndex(final long planId, final Optional<Long> scenarioIdOptional, final CalculationJobResult calculationJobResult)
    {
        // A job result without a solution is still cached, with an empty index, so later gets pass
        // its calculation id to the retrieval service.
        Optional<IssueIndex> optionalIssueIndex = OptionalUtils.transform(calculationJobResult.getSolution(), this::indexSolution);
        ProcessedSchedulingSolution processedSolution = new ProcessedSchedulingSolution(calculationJobResult, optionalIssueIndex);
        processedSchedulingSolutionCache.put(getKey(planId, scenarioIdOptional), processedSolution);
        return processedSolution;
    }

    protected IssueIndex indexSolution(final SchedulingSolution solution)
    {
        try
        {
            return solutionAssignmentIndexFactory.index(solution);
        }
        catch (IOException e)
        {
            // IOException is wrapped unchecked so this can serve as the mapping function in
            // makeAvailableAtLuceneIndex; when thrown, the put there is never reached and nothing
            // is cached.
            throw new RuntimeException("error trying to get solution!", e);
        }
    }

    @Override
    public void clearCalculation(final long planId, final Optional<Long> scenarioId)
    {
        // Only the cache entry is removed; this method touches no index.
        processedSchedulingSolutionCache.invalidate(getKey(planId, scenarioId));
    }

    static class SchedulingSolutionKey
    {
        private long planId;
        private Optional<Long> scenarioIdOptional;

        private SchedulingSolutionKey(final long planId, final Optional<Long> scenarioIdOptional)
        {
            this.planId = planId;
            this.scenarioIdOptional = scenarioIdOptional;
        }

        @Override
        public boolean equals(final Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (!(o instanceof SchedulingSolutionKey))
            {
                return false;
            }

            final SchedulingSolutionKey that = (SchedulingSolutionKey) o;

            if (planId != that.planId)
            {
                return false;
            }
            // Optional equality compares contents, so two empty scenarios match, and
            // Optional.of(7L) matches another Optional.of(7L).
            return scenarioIdOptional.equals(that.scenarioIdOptional);
        }

        @Override
        public int hashCode()
        {
            // Folds the 64-bit plan id into 32 bits as Long.hashCode does; for planId 5 and an
            // empty scenario, result is 5, then 31 * 5 + 0 = 155, since an empty Optional hashes
            // to 0.
            int result = (int) (planId ^ (planId >>> 32));
            result = 31 * result + scenarioIdOptional.hashCode();
            return result;
        }
    }

    /**
     * A fresh key is built on each call, and lookups still hit because equals and hashCode compare
     * values, not identity.
     */
    public static SchedulingSolutionKey getKey(final long planId, final Optional<Long> scenarioIdOptional)
    {
        return new SchedulingSolutionKey(planId, scenarioIdOptional);
    }

}

package com.atlassian.rm.jpo.rest.common;

import com.atlassian.rm.jpo.rest.service.scheduling.calculation.GsonOnDemandPlanConfiguration;
import com.google.gson.annotations.Expose;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Starts the calculation of a plan or one of its scenarios: {"planId": n, "scenarioId": m,
 * "calculationConfiguration": {...}, "selectedIssueIds": [...]}. Both the configuration and the
 * selected issues are optional.
 */
public class GsonScheduleRequest extends GsonOptionalScenarioRequest
{
    @Expose
    @Nullable
    private GsonOnDemandPlanConfiguration calculationConfiguration;

    @Expose
    @Nullable
    private List<Long> selectedIssueIds;

    private GsonScheduleRequest()
    {
        /* for Gson */
    }

    @Nullable
    public GsonOnDemandPlanConfiguration getCalculationConfiguration()
    {
        return calculationConfiguration;
    }

    /**
     * The ids of the issues to schedule, without duplicates; empty when none were sent.
     */
    public Optional<Set<Long>> getSelectedIssueIds()
    {
        return Optional.ofNullable(selectedIssueIds).map(LinkedHashSet::new);
    }
}

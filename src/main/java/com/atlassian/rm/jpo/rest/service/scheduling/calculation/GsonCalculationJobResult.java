/*
 * Moves a calculation result between core and JSON without its schedule assignments.
 * withoutAssignments drops them on the way out, and toSystemEntityWithAssignments takes them back
 * as a separate argument on the way in. Optionals in the core result become nullable fields here,
 * and become Optionals again on conversion back.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.calculation;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.issue.data.CalculationAwareIssueServiceResponse;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleAssignment;
import com.atlassian.rm.jpo.rest.service.scheduling.solution.GsonSchedulingSolution;
import com.google.gson.annotations.Expose;

import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * JSON form of a calculation result without its assignments: {"calculationId", "solution",
 * "error", "configuration", "portfolioPlanVersion"}. It is both what the backlog returns as the
 * calculation and the form a result is stored in.
 */
public class GsonCalculationJobResult implements GsonEntity
{
    @Expose private Long calculationId;
    @Expose @Nullable private GsonSchedulingSolution solution;
    @Expose @Nullable private String error;
    @Expose @Nullable private GsonOnDemandPlanConfiguration configuration;
    @Expose @Nullable private Long portfolioPlanVersion;

    private GsonCalculationJobResult()
    {
        /* for Gson */
    }

    public static GsonCalculationJobResult withoutAssignments(final CalculationJobResult result,
                                                              final Optional<PortfolioPlanVersion> portfolioPlanVersion)
    {
        final GsonCalculationJobResult gson = new GsonCalculationJobResult();
        gson.calculationId = result.getCalculationId();
        // GsonSchedulingSolution keeps no assignments, so the solution's assignments are not
        // carried over here. An absent solution or exception becomes null.
        gson.solution = result.getSolution().map(GsonSchedulingSolution::fromSystem).orElse(null);
        gson.error = result.getException().orElse(null);
        // A null configuration stays null here and becomes the default configuration when read
        // back.
        gson.configuration = GsonOnDemandPlanConfiguration.fromSystemEntity(result.getCalculationConfiguration());
        // The plan version is stored as its id only, and is null when absent.
        gson.portfolioPlanVersion = PortfolioPlanVersion.toOptionalId(portfolioPlanVersion).orElse(null);
        return gson;
    }

    /**
     * The calculation of a backlog response, already narrowed to the response's issues; empty when
     * the response has none.
     */
    public static Optional<GsonCalculationJobResult> createFilteredResponse(final CalculationAwareIssueServiceResponse response)
    {
        // The plan version written out is the one the response itself reports.
        return response.getCalculationJobResult().map(result -> withoutAssignments(result, response.getPortfolioPlanVersion()));
    }

    public CalculationJobResult toSystemEntityWithAssignments(final Set<ScheduleAssignment> assignments)
    {
        // A stored result without a calculationId reads back with id 0. The supplied assignments
        // are joined to the solution only when a solution was stored; otherwise they are dropped.
        return new CalculationJobResult(calculationId != null ? calculationId : 0L,
                Optional.ofNullable(solution).map(gsonSolution -> gsonSolution.toSystem(assignments)),
                Optional.ofNullable(error),
                GsonOnDemandPlanConfiguration.toSystemEntity(configuration));
    }
}

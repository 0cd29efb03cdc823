/*
 * Implements both solution serialisation and deserialisation by going through
 * GsonCalculationJobResult and GsonJsonTransformer. serialize writes a CalculationJobResult
 * without its assignments, and deserialize reads that JSON back and attaches the assignments
 * passed in. Callers therefore must keep the assignments apart and supply them when reading.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.translation;

import com.atlassian.rm.common.basics.gson.GsonJsonTransformer;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleAssignment;
import com.atlassian.rm.jpo.core.scheduling.serialization.SolutionDeserializer;
import com.atlassian.rm.jpo.core.scheduling.serialization.SolutionSerializer;
import com.atlassian.rm.jpo.rest.service.scheduling.calculation.GsonCalculationJobResult;

import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.rest.service.scheduling.translation.GsonSolutionTranslator")
public class GsonSolutionTranslator implements SolutionSerializer, SolutionDeserializer
{
    @Override
    public String serialize(final CalculationJobResult solution, final Optional<PortfolioPlanVersion> portfolioPlanVersion)
    {
        // Assignments are left out of the stored JSON here; they only come back through the set
        // given to deserialize.
        final GsonCalculationJobResult serialisableEntity = GsonCalculationJobResult.withoutAssignments(solution, portfolioPlanVersion);
        // A new transformer is made on each call, so the two methods share no state.
        final GsonJsonTransformer transformer = new GsonJsonTransformer();
        return transformer.toJson(serialisableEntity);
    }

    @Override
    public CalculationJobResult deserialize(final String solution, final Set<ScheduleAssignment> assignments)
    {
        final GsonJsonTransformer transformer = new GsonJsonTransformer();
        final GsonCalculationJobResult gsonCalculationJobResult = transformer.fromJson(solution, GsonCalculationJobResult.class);

        // Rebuilds the core result from the parsed JSON and the given assignments, matching what
        // serialize left out.
        return gsonCalculationJobResult.toSystemEntityWithAssignments(assignments);
    }
}

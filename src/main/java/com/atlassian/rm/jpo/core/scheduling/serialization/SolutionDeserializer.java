/*
 * Inverse of SolutionSerializer: the text comes from the SOLUTION column, and the assignments come
 * rebuilt from their own rows.
 */
package com.atlassian.rm.jpo.core.scheduling.serialization;

import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleAssignment;

import java.util.Set;

/**
 * Rebuilds a calculation result from its stored text and its stored assignments.
 */
public interface SolutionDeserializer
{
    CalculationJobResult deserialize(String solution, Set<ScheduleAssignment> assignments);
}

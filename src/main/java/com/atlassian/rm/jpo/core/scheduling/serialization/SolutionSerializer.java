/*
 * Used by the persistence before it opens a connection, to produce the text kept in the SOLUTION
 * column.
 */
package com.atlassian.rm.jpo.core.scheduling.serialization;

import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;

import java.util.Optional;

/**
 * Turns a calculation result into the text it is stored as. The assignments are not part of the
 * text; they are stored on their own.
 */
public interface SolutionSerializer
{
    /**
     * Receives the plan version exactly as passed to SolutionStorePersistence.store.
     */
    String serialize(CalculationJobResult solution, Optional<PortfolioPlanVersion> portfolioPlanVersion);
}

/*
 * Adds an issue-specific check to the generic significance validator; it works on the caller's
 * connection and a scenario id plus item key.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntitySignificanceValidator;

/**
 * Says whether a scenario issue row still changes something that its own changed flags do not
 * show (for example custom field values, which live in another table). A row that no validator and
 * no changed flag finds significant is removed from the scenario.
 */
public interface ScenarioIssueSignificanceValidator extends ScenarioEntitySignificanceValidator
{
    /**
     * Returns true when the row for this scenario and item key must stay because of data held
     * outside its changed flags.
     */
    boolean hasSignificance(ConnectionAdapter connection, long scenarioId, String itemKey) throws Exception;
}

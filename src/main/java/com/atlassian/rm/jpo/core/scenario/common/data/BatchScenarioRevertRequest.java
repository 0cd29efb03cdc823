/*
 * A batch request to revert the given items' scenario changes, carrying the change sequence it is
 * checked against.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

public interface BatchScenarioRevertRequest extends BatchScenarioRequest
{
    /**
     * The change sequence the caller last saw; empty means the revert is not checked against it.
     */
    ScenarioChangeSequence getChangeSequence();
}

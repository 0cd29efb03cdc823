/*
 * Concrete merged sprint that holds the item key, an optional scenario type and two
 * EnvironmentAgileSprint sides through BaseScenariofiableItem.
 */
package com.atlassian.rm.jpo.core.sprint.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;

import java.util.Optional;

public class DefaultMergedSprint extends BaseScenariofiableItem<EnvironmentAgileSprint> implements MergedSprint
{
    /**
     * For an untouched sprint, DefaultSprintService passes the same object as both sides with an
     * empty type, and for an UPDATED one the values are a newly built sprint.
     */
    public DefaultMergedSprint(final String itemKey, final Optional<ScenarioType> scenarioType,
                               final EnvironmentAgileSprint values, final EnvironmentAgileSprint originals)
            throws DataValidationException
    {
        super(itemKey, scenarioType, values, originals);
    }
}

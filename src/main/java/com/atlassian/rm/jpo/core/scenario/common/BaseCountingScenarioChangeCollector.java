/*
 * Base for change collectors whose count comes straight from the read persistence; subclasses
 * still supply collect and collectMetaData.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

public abstract class BaseCountingScenarioChangeCollector<E extends ScenarioEntity, U extends ScenariofiableItem<?>>
        implements ScenarioChangeCollector<U>
{
    private final ScenarioItemReadPersistence<E> readPersistence;

    protected BaseCountingScenarioChangeCollector(final ScenarioItemReadPersistence<E> readPersistence)
    {
        this.readPersistence = readPersistence;
    }

    @Override
    public ScenarioChangeCount count(final Scenario scenario) throws Exception
    {
        // The count needs only the scenario id and does not use the collected entries.
        return readPersistence.getChangeCount(scenario.getScenarioId());
    }
}

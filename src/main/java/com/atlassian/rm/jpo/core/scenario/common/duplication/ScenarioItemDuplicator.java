package com.atlassian.rm.jpo.core.scenario.common.duplication;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;

import java.util.List;

/**
 * Copies the scenario rows of one kind of item from one scenario into another. An implementation
 * is a component annotated with ScenarioItemDuplicatorConfiguration.
 */
public interface ScenarioItemDuplicator
{
    /**
     * @param state the keys the items copied before got in the target
     * @return the rows copied, with their old and new keys
     */
    List<ScenarioDuplication> duplicate(ConnectionAdapter connection, ScenarioDuplicationState state, Scenario source,
                                        Scenario target) throws Exception;
}

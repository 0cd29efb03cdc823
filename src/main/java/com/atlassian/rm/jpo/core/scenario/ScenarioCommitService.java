package com.atlassian.rm.jpo.core.scenario;

import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioCommitListRequest;

import java.util.Collection;
import java.util.Map;

/**
 * What a scenario holds that is not committed yet.
 */
public interface ScenarioCommitService
{
    /**
     * The scenario rows of every kind of item, grouped by the collector that finds that kind.
     */
    Map<Class<? extends ScenarioChangeCollector>, Collection<MetaAwareScenarioEntity>> getChangeMetaData(
            ScenarioCommitListRequest request) throws Exception;
}

package com.atlassian.rm.jpo.core.scenario.xprojectversion;

import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersion;

/**
 * The cross-project versions a scenario adds, changes or deletes.
 */
public interface ScenarioXProjectVersionPersistence extends ScenarioItemReadPersistence<ScenarioXProjectVersion>
{
}

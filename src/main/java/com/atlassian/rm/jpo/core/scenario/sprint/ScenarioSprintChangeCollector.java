/*
 * Builds the change entries for sprints in a scenario by pairing merged sprints from the sprint
 * service with the per-row metadata that the sprint persistence keeps for the scenario. The
 * whole-scenario variant hands both full lists to the entry factory. The single-item variant reads
 * metadata first and asks the sprint service only when a row exists for that key. The same
 * persistence object is also given to the counting base class.
 */
package com.atlassian.rm.jpo.core.scenario.sprint;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprint;
import com.atlassian.rm.jpo.core.sprint.SprintService;
import com.atlassian.rm.jpo.core.sprint.data.MergedSprint;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.sprint.ScenarioSprintChangeCollector")
public class ScenarioSprintChangeCollector extends BaseCountingScenarioChangeCollector<ScenarioSprint, MergedSprint>
{
    private final ScenarioSprintPersistence scenarioSprintPersistence;
    private final SprintService sprintService;

    @Autowired
    public ScenarioSprintChangeCollector(final ScenarioSprintPersistence scenarioSprintPersistence,
                                         final SprintService sprintService)
    {
        super(scenarioSprintPersistence);
        this.scenarioSprintPersistence = scenarioSprintPersistence;
        this.sprintService = sprintService;
    }

    @Override
    public Collection<ScenarioChangeEntry<MergedSprint>> collect(final Scenario scenario) throws Exception
    {
        // Pairing sprints with their metadata is left to the factory; this method only supplies
        // both lists, keyed by the scenario's id.
        return ScenarioChangeEntryFactory.create(sprintService.getMergedScenarioSprints(scenario),
                scenarioSprintPersistence.getMetaData(scenario.getScenarioId()));
    }

    @Override
    public Optional<ScenarioChangeEntry<MergedSprint>> collect(final Scenario scenario, final String itemKey)
            throws Exception
    {
        final Optional<MetaAwareScenarioEntity> metaData =
                scenarioSprintPersistence.getMetaData(scenario.getScenarioId(), itemKey);
        // Without a metadata row for the key, the result is empty and the sprint service is never
        // called.
        if (!metaData.isPresent())
        {
            return Optional.empty();
        }
        // Also empty when metadata exists but the sprint service finds no merged sprint for the
        // key.
        return sprintService.getMergedSprint(scenario, itemKey)
                .map(sprint -> ScenarioChangeEntryFactory.create(sprint, metaData.get()));
    }

    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        // Returns the same metadata list the whole-scenario collect uses, without loading any
        // sprints.
        return scenarioSprintPersistence.getMetaData(scenario.getScenarioId());
    }
}

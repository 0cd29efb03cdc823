/*
 * Gathers a scenario's stage changes by pairing each stage that StageService returns for the plan,
 * seen through the scenario, with the metadata row ScenarioStagePersistence keeps for it. All
 * three collect methods look metadata up by scenario id, and the single-item variant also filters
 * by item key. collectMetaData skips the stage service entirely.
 */
package com.atlassian.rm.jpo.core.scenario.stage;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStage;
import com.atlassian.rm.jpo.core.stage.StageService;
import com.atlassian.rm.jpo.core.stage.data.MergedStage;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.stage.ScenarioStageChangeCollector")
public class ScenarioStageChangeCollector extends BaseCountingScenarioChangeCollector<ScenarioStage, MergedStage>
{
    private final ScenarioStagePersistence scenarioStagePersistence;
    private final StageService stageService;

    @Autowired
    public ScenarioStageChangeCollector(final ScenarioStagePersistence scenarioStagePersistence,
                                        final StageService stageService)
    {
        // The base class receives the same persistence; this class keeps its own reference for the
        // metadata reads below.
        super(scenarioStagePersistence);
        this.scenarioStagePersistence = scenarioStagePersistence;
        this.stageService = stageService;
    }

    @Override
    public Collection<ScenarioChangeEntry<MergedStage>> collect(final Scenario scenario) throws Exception
    {
        // All stages and all metadata rows are fetched in two calls and then matched by
        // ScenarioChangeEntryFactory.
        return ScenarioChangeEntryFactory.create(
                stageService.getMergedScenarioStages(scenario.getPlanId(), Optional.of(scenario.getScenarioId())),
                scenarioStagePersistence.getMetaData(scenario.getScenarioId()));
    }

    @Override
    public Optional<ScenarioChangeEntry<MergedStage>> collect(final Scenario scenario, final String itemKey)
            throws Exception
    {
        // Metadata comes first: a key with no scenario row has no change, so the stage service is
        // never asked.
        final Optional<MetaAwareScenarioEntity> metaData =
                scenarioStagePersistence.getMetaData(scenario.getScenarioId(), itemKey);
        if (!metaData.isPresent())
        {
            return Optional.empty();
        }
        // Still empty if the stage service finds no stage for the key, even though a metadata row
        // exists.
        return stageService.getMergedStage(scenario, itemKey)
                .map(stage -> ScenarioChangeEntryFactory.create(stage, metaData.get()));
    }

    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        // Reads metadata only; no stage is loaded.
        return scenarioStagePersistence.getMetaData(scenario.getScenarioId());
    }
}

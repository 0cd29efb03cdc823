package com.atlassian.rm.jpo.core.scenario.xprojectversion;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersion;
import com.atlassian.rm.jpo.core.xprojectversion.XProjectVersionPersistence;
import com.atlassian.rm.jpo.core.xprojectversion.merging.MergedXProjectVersion;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Commits a scenario's cross-project version change to the plan: an added one is created (the
 * scenario's versions then refer to its new id), an updated one gets its title, a deleted one is
 * removed together with its plan-level version rows.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.xprojectversion.ScenarioXProjectVersionCommitService")
public class ScenarioXProjectVersionCommitService
        extends BaseScenarioEntityCommitService<ScenarioXProjectVersion, MergedXProjectVersion>
{
    private final XProjectVersionPersistence xProjectVersionPersistence;
    private final ScenarioXProjectVersionPersistence scenarioXProjectVersionPersistence;

    @Autowired
    public ScenarioXProjectVersionCommitService(final TransactionHandler transactionHandler,
                                                final ScenarioEntityChangeSequenceService changeSequenceService,
                                                final ScenarioXProjectVersionPersistence scenarioXProjectVersionPersistence,
                                                final XProjectVersionPersistence xProjectVersionPersistence,
                                                final ScenarioXProjectVersionChangeCollector changeCollector)
    {
        super(transactionHandler, changeSequenceService, scenarioXProjectVersionPersistence,
                scenarioXProjectVersionPersistence, scenarioXProjectVersionPersistence, scenarioXProjectVersionPersistence,
                scenarioXProjectVersionPersistence, changeCollector);
        this.xProjectVersionPersistence = xProjectVersionPersistence;
        this.scenarioXProjectVersionPersistence = scenarioXProjectVersionPersistence;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        return ScenarioEntityTargetType.XProjectVersion;
    }

    @Override
    protected AddResult add(final Registry registry, final ScenarioXProjectVersion entity, final Scenario scenario)
            throws Exception
    {
        final Optional<String> title = entity.getDescription().getTitle().getValue();
        if (!title.isPresent())
        {
            throw new DataValidationException(String.format("Cross-project version %s has no title.", entity.getItemKey()));
        }
        final long id = registry.run(connection -> xProjectVersionPersistence.create(scenario.getPlanId(), title.get(), connection));
        return DefaultAddResult.createDefault(String.valueOf(id));
    }

    @Override
    protected ScenarioOperationResult delete(final Registry registry, final ScenarioXProjectVersion entity,
                                             final Scenario scenario) throws Exception
    {
        final long id = Long.parseLong(entity.getItemKey());
        registry.run(connection -> xProjectVersionPersistence.delete(id, connection));
        return ScenarioOperationResult.empty();
    }

    @Override
    protected UpdateResult update(final Registry registry, final ScenarioXProjectVersion entity, final Scenario scenario)
            throws Exception
    {
        final long id = Long.parseLong(entity.getItemKey());
        if (entity.getDescription().getTitle().isChanged())
        {
            final String title = entity.getDescription().getTitle().getValue().orElse(null);
            registry.run(connection -> {
                xProjectVersionPersistence.update(id, title, connection);
            });
        }
        return DefaultUpdateResult.createDefault();
    }

    @Override
    protected ScenarioOperationResult convertScenarioEntityToUpdated(final Registry registry, final long scenarioId,
                                                                     final String itemKey, final Long generatedItemId,
                                                                     final ScenarioXProjectVersion entity) throws Exception
    {
        return registry.run(connection -> scenarioXProjectVersionPersistence.convertToUpdated(connection, scenarioId,
                itemKey, generatedItemId, entity.getDescription(), Optional.empty()));
    }
}

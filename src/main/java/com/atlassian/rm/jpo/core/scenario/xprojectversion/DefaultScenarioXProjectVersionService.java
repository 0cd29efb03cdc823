package com.atlassian.rm.jpo.core.scenario.xprojectversion;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.rank.VersionDomainKeyRankService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionPersistence;
import com.atlassian.rm.jpo.core.scenario.version.data.DefaultScenarioVersionDescriptionBuilder;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionAddRequest;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionDescription;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.BatchXProjectVersionDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.BatchXProjectVersionUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.CombinedCrossProjectVersionAddResponse;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.CombinedXProjectVersionAddRequest;
import com.atlassian.rm.jpo.core.version.data.BatchVersionUpdateDescription;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Writes cross-project version changes, and the version changes that come with them, into the
 * scenario, each request in one transaction.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.xprojectversion.DefaultScenarioXProjectVersionService")
public class DefaultScenarioXProjectVersionService implements ScenarioXProjectVersionService
{
    private final TransactionHandler transactionHandler;
    private final ScenarioXProjectVersionPersistence xProjectVersionPersistence;
    private final ScenarioVersionPersistence versionPersistence;
    private final VersionDomainKeyRankService versionRankService;

    @Autowired
    public DefaultScenarioXProjectVersionService(final TransactionHandler transactionHandler,
                                                 final ScenarioXProjectVersionPersistence xProjectVersionPersistence,
                                                 final ScenarioVersionPersistence versionPersistence,
                                                 final VersionDomainKeyRankService versionRankService)
    {
        this.transactionHandler = transactionHandler;
        this.xProjectVersionPersistence = xProjectVersionPersistence;
        this.versionPersistence = versionPersistence;
        this.versionRankService = versionRankService;
    }

    @Override
    public CombinedCrossProjectVersionAddResponse add(final CombinedXProjectVersionAddRequest request) throws Exception
    {
        final Scenario scenario = request.getScenario();
        return transactionHandler.inDatabaseTransaction(registry -> registry.run(connection -> {
            final ScenarioOperationResult result = ScenarioOperationResult.empty();
            final ScenarioOperationResult added = xProjectVersionPersistence.add(connection,
                    new ScenarioAddRequest<>(scenario, request.getDescription()));
            result.incorporate(added);
            final String xProjectVersionKey = singleKey(added, ScenarioEntityTargetType.XProjectVersion);

            if (!request.getVersionItemKeys().isEmpty())
            {
                final ScenarioVersionDescription joinDescription = DefaultScenarioVersionDescriptionBuilder.builder()
                        .setXProjectVersion(ScenarioField.createChanged(xProjectVersionKey))
                        .build();
                result.incorporate(versionPersistence.update(connection, new DefaultBatchScenarioUpdateRequest<>(
                        scenario, joinDescription, request.getVersionItemKeys())));
            }

            final Map<Long, String> createdVersions = new LinkedHashMap<>();
            final List<RangedItemKey> createdKeys = new ArrayList<>();
            final ScenarioVersionDescription newVersionDescription = DefaultScenarioVersionDescriptionBuilder.builder()
                    .setTitle(request.getDescription().getTitle())
                    .setXProjectVersion(ScenarioField.createChanged(xProjectVersionKey))
                    .build();
            for (final Long projectId : request.getProjectIds())
            {
                final ScenarioOperationResult versionAdded = versionPersistence.add(connection,
                        new ScenarioVersionAddRequest(scenario, newVersionDescription, projectId));
                result.incorporate(versionAdded);
                final String versionKey = singleKey(versionAdded, ScenarioEntityTargetType.Version);
                createdVersions.put(projectId, versionKey);
                createdKeys.add(RangedItemKey.ranged(scenario.getScenarioId(), versionKey));
            }
            if (!createdKeys.isEmpty())
            {
                result.getChangeSequence().incorporate(versionRankService.rankLast(createdKeys).getChangeSequence());
            }
            return new CombinedCrossProjectVersionAddResponse(xProjectVersionKey, createdVersions, result);
        }));
    }

    @Override
    public ScenarioOperationResult update(final BatchXProjectVersionUpdateRequest request) throws Exception
    {
        final Scenario scenario = request.getScenario();
        return transactionHandler.inDatabaseTransaction(registry -> registry.run(connection -> {
            final ScenarioOperationResult result = ScenarioOperationResult.empty();
            result.incorporate(xProjectVersionPersistence.update(connection,
                    new DefaultBatchScenarioUpdateRequest<>(scenario, request.getDescription(), request.getItemKeys())));
            for (final BatchVersionUpdateDescription versionUpdate : request.getVersionUpdates())
            {
                result.incorporate(versionPersistence.update(connection, new DefaultBatchScenarioUpdateRequest<>(
                        scenario, versionUpdate.getDescription(), versionUpdate.getItemKeys())));
            }
            return result;
        }));
    }

    @Override
    public ScenarioOperationResult delete(final BatchXProjectVersionDeleteRequest request) throws Exception
    {
        final Scenario scenario = request.getScenario();
        return transactionHandler.inDatabaseTransaction(registry -> registry.run(connection -> {
            final ScenarioOperationResult result = ScenarioOperationResult.empty();
            if (!request.getVersionItemKeys().isEmpty())
            {
                result.incorporate(versionPersistence.delete(connection,
                        new DefaultBatchScenarioItemDeleteRequest(scenario, request.getVersionItemKeys())));
            }
            result.incorporate(xProjectVersionPersistence.delete(connection,
                    new DefaultBatchScenarioItemDeleteRequest(scenario, request.getItemKeys())));
            return result;
        }));
    }

    @Override
    public ScenarioOperationResult revert(final BatchScenarioRevertRequest request) throws Exception
    {
        return transactionHandler.inDatabaseTransaction(
                registry -> registry.run(connection -> xProjectVersionPersistence.revert(connection, request)));
    }

    private static String singleKey(final ScenarioOperationResult result, final ScenarioEntityTargetType targetType)
            throws PersistenceException
    {
        final Map<RangedItemKey, ?> keys = result.getChangeCount().getAffectedKeys(targetType);
        if (keys.size() != 1)
        {
            throw new PersistenceException(String.format("Expected one added %s, got %d.", targetType, keys.size()));
        }
        return keys.keySet().iterator().next().getItemKey();
    }
}

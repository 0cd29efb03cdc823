/*
 * Applies one scenario version change to the environment and to the plan, as the version-specific
 * part of BaseRankableScenarioEntityCommitService. The base class calls add, update or delete with
 * a Registry, and every step run through it takes part in one commit. Environment writes for add
 * and update are GenericTransactional steps whose rollback undoes them if a later step fails. Plan
 * data (the cross-project version link and the delta) is written by writePlanData in connection
 * steps. After an add, convertScenarioEntityToUpdated re-keys the scenario row and its scenario
 * rank to the new version id.
 */
package com.atlassian.rm.jpo.core.scenario.version;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.transaction.GenericTransactional;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.rank.ScenarioVersionRankService;
import com.atlassian.rm.jpo.core.rank.VersionDomainKeyRankService;
import com.atlassian.rm.jpo.core.scenario.common.BaseRankableScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioUncommittedForeignKeyException;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionDescription;
import com.atlassian.rm.jpo.core.version.PlanVersionPersistence;
import com.atlassian.rm.jpo.core.version.VersionEnrichmentPersistence;
import com.atlassian.rm.jpo.core.version.data.DefaultPlanLevelVersionEnrichment;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.core.version.data.VersionEnrichmentModifyData;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.versions.EnvironmentVersion;
import com.atlassian.rm.jpo.env.versions.EnvironmentVersionService;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Commits a scenario's version change: an added version is created in Jira, an updated one gets
 * its changed name, description and dates in Jira, a deleted one is removed from Jira. The
 * cross-project version and the delta are stored for the plan. Ranks are handled by the base class.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionCommitService")
public class ScenarioVersionCommitService extends BaseRankableScenarioEntityCommitService<ScenarioVersion, OrderKeyAwareVersion>
{
    private final EnvironmentVersionService environmentVersionService;
    private final PlanVersionPersistence planVersionPersistence;
    private final VersionEnrichmentPersistence versionEnrichmentPersistence;
    private final ScenarioVersionPersistence scenarioVersionPersistence;
    // The same rank service the base class receives, kept here for moving ranks in
    // convertScenarioEntityToUpdated.
    private final VersionDomainKeyRankService versionRankService;

    @Autowired
    public ScenarioVersionCommitService(final TransactionHandler transactionHandler,
                                        final ScenarioEntityChangeSequenceService changeSequenceService,
                                        final ScenarioVersionPersistence scenarioVersionPersistence,
                                        final VersionDomainKeyRankService versionRankService,
                                        final ScenarioVersionChangeCollector changeCollector,
                                        final ScenarioVersionRankService scenarioVersionRankService,
                                        final EnvironmentVersionService environmentVersionService,
                                        final PlanVersionPersistence planVersionPersistence,
                                        final VersionEnrichmentPersistence versionEnrichmentPersistence)
    {
        // One persistence object fills five base-class parameters, since
        // ScenarioVersionPersistence extends all the scenario read, revert, foreign key, convert
        // and rank interfaces.
        super(transactionHandler, changeSequenceService, scenarioVersionPersistence, scenarioVersionPersistence,
                scenarioVersionPersistence, scenarioVersionPersistence, scenarioVersionPersistence, versionRankService,
                changeCollector, scenarioVersionRankService);
        this.environmentVersionService = environmentVersionService;
        this.planVersionPersistence = planVersionPersistence;
        this.versionEnrichmentPersistence = versionEnrichmentPersistence;
        this.scenarioVersionPersistence = scenarioVersionPersistence;
        this.versionRankService = versionRankService;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        return ScenarioEntityTargetType.Version;
    }

    @Override
    protected AddResult add(final Registry registry, final ScenarioVersion entity, final Scenario scenario) throws Exception
    {
        final ScenarioVersionDescription description = entity.getDescription();
        // Both checks run before any environment call, so an invalid entity creates nothing that
        // would need undoing.
        if (!entity.getProjectId().isPresent())
        {
            throw new DataValidationException(String.format("Version %s has no project.", entity.getItemKey()));
        }
        if (!description.getTitle().getValue().isPresent())
        {
            throw new DataValidationException(String.format("Version %s has no name.", entity.getItemKey()));
        }
        // Resolved before the create step, so an uncommitted cross-project version aborts the add
        // with ScenarioUncommittedForeignKeyException before anything exists.
        final Optional<Long> xProjectVersionId = committedXProjectVersion(description);
        // Jira is not part of the database transaction: the created version is removed again if the
        // transaction fails.
        final long versionId = registry.run(new GenericTransactional<Long>()
        {
            // Set only after createVersion returns. If creation itself throws, it stays null and
            // rollback deletes nothing.
            private Long createdVersionId;

            @Override
            public Long perform() throws Exception
            {
                // The name was checked as present above, and an empty description, start date or
                // end date is passed as null.
                createdVersionId = environmentVersionService.createVersion(entity.getProjectId().get(),
                        description.getTitle().getValue().get(),
                        description.getDescription().getValue().orElse(null),
                        description.getStartDate().getValue().orElse(null),
                        description.getEndDate().getValue().orElse(null));
                return createdVersionId;
            }

            @Override
            public void rollback() throws Exception
            {
                if (createdVersionId != null)
                {
                    environmentVersionService.deleteVersion(createdVersionId);
                }
            }
        });
        // Plan data needs the new id, so it runs after the create step. If it fails, the rollback
        // above removes the created version.
        registry.run(connection -> {
            writePlanData(connection, scenario, versionId, description, xProjectVersionId);
        });
        // The environment's new id becomes the item key as a string; for example, 10423 becomes
        // "10423".
        return DefaultAddResult.createDefault(String.valueOf(versionId));
    }

    @Override
    protected ScenarioOperationResult delete(final Registry registry, final ScenarioVersion entity, final Scenario scenario)
            throws Exception
    {
        // An updated or deleted version's key is its real id, so a non-numeric key throws
        // NumberFormatException before any change.
        final long versionId = Long.parseLong(entity.getItemKey());
        // The plan-level rows go first, inside the Registry, while the environment delete that
        // follows has no rollback step.
        registry.run(connection -> {
            planVersionPersistence.deleteByVersionId(versionId, connection);
        });
        // Last, since a deleted Jira version cannot be brought back.
        environmentVersionService.deleteVersion(versionId);
        // Returns an empty result, because this delete produces no change sequence of its own.
        return ScenarioOperationResult.empty();
    }

    @Override
    protected UpdateResult update(final Registry registry, final ScenarioVersion entity, final Scenario scenario) throws Exception
    {
        final long versionId = Long.parseLong(entity.getItemKey());
        final ScenarioVersionDescription description = entity.getDescription();
        // Resolved up front, so an uncommitted cross-project version fails the update before the
        // environment is touched.
        final Optional<Long> xProjectVersionId = committedXProjectVersion(description);
        // The environment is read and written only when one of its four fields changed. A change
        // to just the cross-project version or the delta goes straight to writePlanData.
        if (description.getTitle().isChanged() || description.getDescription().isChanged()
                || description.getStartDate().isChanged() || description.getEndDate().isChanged())
        {
            // The current state is read first: unchanged fields keep these values, and rollback
            // writes them back.
            final List<EnvironmentVersion> versions = environmentVersionService.getVersions(Collections.singleton(versionId));
            // A version missing in the environment fails the update before any write.
            if (versions.isEmpty())
            {
                throw new EnvironmentEntityNotFoundException(String.format("Version %d does not exist.", versionId));
            }
            final EnvironmentVersion current = versions.get(0);
            registry.run(new GenericTransactional<Void>()
            {
                @Override
                public Void perform() throws Exception
                {
                    // A changed title with an empty value keeps the current name, while the other
                    // changed fields take the scenario value even when empty. For example, with
                    // the title changed to X and the end date changed to empty, the name becomes
                    // X, the release date is cleared, and the description and start date stay as
                    // read.
                    environmentVersionService.updateVersion(versionId,
                            description.getTitle().isChanged() && description.getTitle().getValue().isPresent()
                                    ? description.getTitle().getValue().get()
                                    : current.getName(),
                            valueOrCurrent(description.getDescription(), current.getDescription()),
                            valueOrCurrent(description.getStartDate(), current.getStartDate()),
                            valueOrCurrent(description.getEndDate(), current.getReleaseDate()));
                    return null;
                }

                @Override
                public void rollback() throws Exception
                {
                    // Restores every field to the values read before the update, passing empty
                    // ones as null.
                    environmentVersionService.updateVersion(versionId, current.getName(),
                            current.getDescription().orElse(null), current.getStartDate().orElse(null),
                            current.getReleaseDate().orElse(null));
                }
            });
        }
        // Runs on every update, even with no environment change; writePlanData checks itself which
        // plan fields changed.
        registry.run(connection -> {
            writePlanData(connection, scenario, versionId, description, xProjectVersionId);
        });
        return DefaultUpdateResult.createDefault();
    }

    /**
     * The version persistence converts from the description, not the entity; the version's scenario
     * rank moves to the generated id as in the base class.
     */
    @Override
    protected ScenarioOperationResult convertScenarioEntityToUpdated(final Registry registry, final long scenarioId,
                                                                     final String itemKey, final Long generatedItemId,
                                                                     final ScenarioVersion entity) throws Exception
    {
        // The scenario row under the virtual itemKey becomes an update row for the generated id,
        // built from the description. Optional.empty() fills the Void extra argument of the
        // convert persistence.
        final ScenarioOperationResult result = registry.run(connection -> scenarioVersionPersistence.convertToUpdated(
                connection, scenarioId, itemKey, generatedItemId, entity.getDescription(), Optional.empty()));
        final RangedItemKey scenarioRank = RangedItemKey.ranged(scenarioId, itemKey);
        // Only a version that had a scenario rank is re-ranked; otherwise the conversion result is
        // returned as is.
        if (versionRankService.hasRankId(scenarioRank))
        {
            final RangedItemKey movedRank = RangedItemKey.ranged(scenarioId, String.valueOf(generatedItemId));
            // The move runs in one Registry step: the new key is ranked right after the old one,
            // then the old one is deleted, so the version keeps its place. For example, with the
            // old key between A and B, the new key goes after it, still before B, and removing the
            // old key leaves A, new, B.
            registry.run(connection -> {
                result.getChangeSequence().incorporate(versionRankService.rankAfter(connection,
                        Collections.singletonList(movedRank), scenarioRank).getChangeSequence());
                // tryDelete comes after rankAfter, because rankAfter uses the old key as its
                // anchor. Both change sequences are merged into the returned result.
                result.getChangeSequence().incorporate(
                        versionRankService.tryDelete(connection, scenarioRank).getChangeSequence());
            });
        }
        return result;
    }

    /**
     * Stores the version's cross-project version (for the plan) and delta, where the scenario
     * changed them.
     */
    private void writePlanData(final ConnectionAdapter connection, final Scenario scenario, final long versionId,
                               final ScenarioVersionDescription description, final Optional<Long> xProjectVersionId)
            throws Exception
    {
        // A changed link is upserted even when its value is empty, with Optional.empty(), so
        // clearing the cross-project version is stored too.
        if (description.getXProjectVersion().isChanged())
        {
            planVersionPersistence.upsert(connection, scenario.getPlanId(), versionId,
                    new DefaultPlanLevelVersionEnrichment(xProjectVersionId));
        }
        if (description.getDelta().isChanged())
        {
            // createDefined marks the value as set, so the enrichment is written whenever the
            // delta changed.
            versionEnrichmentPersistence.upsertEnrichment(connection, versionId,
                    new VersionEnrichmentModifyData(ValueField.createDefined(description.getDelta().getValue())));
        }
    }

    /**
     * The id of the changed cross-project version; one that exists only in the scenario must be
     * committed first.
     */
    private static Optional<Long> committedXProjectVersion(final ScenarioVersionDescription description)
            throws ScenarioUncommittedForeignKeyException
    {
        final Optional<String> itemKey = description.getXProjectVersion().getValue();
        // An unchanged or cleared link gives empty here. For a cleared one, writePlanData still
        // writes because the changed flag is set.
        if (!description.getXProjectVersion().isChanged() || !itemKey.isPresent())
        {
            return Optional.empty();
        }
        // Keys that isRealId rejects belong to versions that exist only in the scenario, so the
        // caller must commit that cross-project version first. Accepted keys are parsed as longs.
        if (!ScenarioEntityUtil.isRealId(itemKey.get()))
        {
            throw new ScenarioUncommittedForeignKeyException(
                    String.format("Cross-project version %s is not committed yet.", itemKey.get()));
        }
        return Optional.of(Long.parseLong(itemKey.get()));
    }

    // For a changed field, returns its value, or null to clear it; for an unchanged field, returns
    // the current value or null. For example, an unchanged description with current "Q3" gives
    // "Q3", and one changed to empty gives null.
    private static <T> T valueOrCurrent(final ScenarioField<T> field, final Optional<T> current)
    {
        return field.isChanged() ? field.getValue().orElse(null) : current.orElse(null);
    }
}

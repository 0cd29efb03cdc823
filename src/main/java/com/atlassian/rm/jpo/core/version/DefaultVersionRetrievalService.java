/*
 * Both public reads fetch environment versions and the matching scenario rows. build then merges
 * each environment version with its plan-level cross-project version id, its stored enrichment
 * delta and its scenario row through VersionMerger, and appends the versions that only the
 * scenario holds. withOrderKeys then attaches a rank value to each version, preferring the
 * scenario's range over the default range. Keys with no rank yet are passed to stackUnknown before
 * values are read, so a read can give them ranks.
 */
package com.atlassian.rm.jpo.core.version;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.rank.VersionDomainKeyRankService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionPersistence;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersion;
import com.atlassian.rm.jpo.core.version.data.DefaultOrderKeyAwareVersion;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.core.version.data.PlanLevelVersionEnrichment;
import com.atlassian.rm.jpo.core.version.data.VersionEnrichment;
import com.atlassian.rm.jpo.env.versions.EnvironmentVersion;
import com.atlassian.rm.jpo.env.versions.EnvironmentVersionService;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads Jira versions through the environment, adds the plan's data and the scenario's changes,
 * and gives every version an order key. Versions without default rank are ranked last, in Jira's
 * order, the first time they are read.
 */
@Component ("com.atlassian.rm.jpo.core.version.DefaultVersionRetrievalService")
public class DefaultVersionRetrievalService implements VersionRetrievalService
{
    // Jira's order sorts by project id, then by the version's sequence, then by id to break ties;
    // e.g. project 3 sequence 1 sorts before project 3 sequence 2, which sorts before any version
    // of project 4.
    private static final Comparator<EnvironmentVersion> JIRA_ORDER = Comparator
            .comparingLong(EnvironmentVersion::getProjectId)
            .thenComparingLong(EnvironmentVersion::getSequence)
            .thenComparingLong(EnvironmentVersion::getId);

    private final EnvironmentVersionService environmentVersionService;
    private final PlanVersionPersistence planVersionPersistence;
    private final VersionEnrichmentPersistence versionEnrichmentPersistence;
    private final ScenarioVersionPersistence scenarioVersionPersistence;
    private final VersionDomainKeyRankService versionRankService;
    private final VersionOrderService versionOrderService;

    @Autowired
    public DefaultVersionRetrievalService(final EnvironmentVersionService environmentVersionService,
                                          final PlanVersionPersistence planVersionPersistence,
                                          final VersionEnrichmentPersistence versionEnrichmentPersistence,
                                          final ScenarioVersionPersistence scenarioVersionPersistence,
                                          final VersionDomainKeyRankService versionRankService,
                                          final VersionOrderService versionOrderService)
    {
        this.environmentVersionService = environmentVersionService;
        this.planVersionPersistence = planVersionPersistence;
        this.versionEnrichmentPersistence = versionEnrichmentPersistence;
        this.scenarioVersionPersistence = scenarioVersionPersistence;
        this.versionRankService = versionRankService;
        this.versionOrderService = versionOrderService;
    }

    // Item keys may be real version ids or virtual keys; the result keeps build's order
    // (environment versions, then scenario-only ones) and is not sorted by the order service.
    @Override
    public Set<OrderKeyAwareVersion> getVersions(final Set<String> ids, final Optional<Long> planId,
                                                 final Optional<Long> scenarioId) throws Exception
    {
        // With no keys, nothing is read and no rank is created.
        if (ids.isEmpty())
        {
            return new LinkedHashSet<>();
        }
        // Only real ids are asked of the environment, while the scenario lookup gets every key, so
        // the virtual keys of added versions come only from scenario rows.
        final List<EnvironmentVersion> environmentVersions =
                environmentVersionService.getVersions(ScenarioEntityUtil.tryGetRealIds(ids));
        final List<ScenarioVersion> scenarioVersions = scenarioId.isPresent()
                ? scenarioVersionPersistence.getSubSet(scenarioId.get(), ids)
                : Collections.emptyList();
        return new LinkedHashSet<>(build(environmentVersions, scenarioVersions, planId, scenarioId));
    }

    @Override
    public Map<Long, List<OrderKeyAwareVersion>> getVersionsForProjects(final Collection<Long> projectIds,
                                                                        final Optional<Long> planId,
                                                                        final Optional<Long> scenarioId) throws Exception
    {
        // Every requested project gets a list, even an empty one, in the order the ids were given.
        final Map<Long, List<OrderKeyAwareVersion>> byProject = new LinkedHashMap<>();
        for (final Long projectId : projectIds)
        {
            byProject.put(projectId, new ArrayList<>());
        }
        if (projectIds.isEmpty())
        {
            return byProject;
        }
        final List<EnvironmentVersion> environmentVersions = environmentVersionService.getVersionsForProjects(projectIds);
        final Set<String> environmentKeys = environmentVersions.stream()
                .map(version -> String.valueOf(version.getId()))
                .collect(Collectors.toSet());
        final List<ScenarioVersion> scenarioVersions = new ArrayList<>();
        if (scenarioId.isPresent())
        {
            for (final ScenarioVersion scenarioVersion : scenarioVersionPersistence.getAll(scenarioId.get()))
            {
                // A scenario row is kept when it adds a version to one of the requested projects
                // or when it changes a version read from the environment; e.g. a row that adds a
                // version to a project not requested is dropped.
                final boolean addedToProject = scenarioVersion.getScenarioType() == ScenarioType.ADDED
                        && scenarioVersion.getProjectId().isPresent()
                        && byProject.containsKey(scenarioVersion.getProjectId().get());
                if (addedToProject || environmentKeys.contains(scenarioVersion.getItemKey()))
                {
                    scenarioVersions.add(scenarioVersion);
                }
            }
        }
        // Versions are sorted once across all projects and then split, so each project's list
        // comes out in sorted order.
        for (final OrderKeyAwareVersion version : versionOrderService.getOrderedVersions(
                build(environmentVersions, scenarioVersions, planId, scenarioId)))
        {
            byProject.get(version.getProjectId()).add(version);
        }
        return byProject;
    }

    private List<OrderKeyAwareVersion> build(final List<EnvironmentVersion> environmentVersions,
                                             final List<ScenarioVersion> scenarioVersions,
                                             final Optional<Long> planId,
                                             final Optional<Long> scenarioId) throws Exception
    {
        // Plan data (the cross-project version id) exists only when a plan is given; otherwise no
        // version gets any.
        final Map<Long, PlanLevelVersionEnrichment> planData = planId.isPresent()
                ? planVersionPersistence.getByPlanId(planId.get())
                : Collections.emptyMap();
        final Map<Long, VersionEnrichment> enrichments = versionEnrichmentPersistence.getVersionEnrichments(
                environmentVersions.stream().map(EnvironmentVersion::getId).collect(Collectors.toList()));
        // When two rows share an item key, the later one overrides the earlier.
        final Map<String, ScenarioVersion> scenarioVersionsByKey = new HashMap<>();
        for (final ScenarioVersion scenarioVersion : scenarioVersions)
        {
            scenarioVersionsByKey.put(scenarioVersion.getItemKey(), scenarioVersion);
        }

        final List<DefaultOrderKeyAwareVersion> versions = new ArrayList<>();
        // Holds the item keys already merged: a version the environment lists twice is merged
        // once, and a scenario row for an environment version is not appended again as a version
        // of its own.
        final Set<String> mergedKeys = new HashSet<>();
        for (final EnvironmentVersion environmentVersion : environmentVersions)
        {
            final String itemKey = String.valueOf(environmentVersion.getId());
            if (!mergedKeys.add(itemKey))
            {
                continue;
            }
            final PlanLevelVersionEnrichment planLevel = planData.get(environmentVersion.getId());
            final VersionEnrichment enrichment = enrichments.get(environmentVersion.getId());
            // Missing plan data or enrichment becomes empty, and the version's scenario row, if
            // there is one, is merged in.
            versions.add(VersionMerger.merge(environmentVersion,
                    planLevel == null ? Optional.empty() : planLevel.getXProjectVersionId(),
                    enrichment == null ? Optional.empty() : enrichment.getDelta(),
                    Optional.ofNullable(scenarioVersionsByKey.get(itemKey))));
        }
        for (final ScenarioVersion scenarioVersion : scenarioVersions)
        {
            // A row from which VersionMerger makes no version adds nothing, and neither does a row
            // whose key is already taken.
            final Optional<DefaultOrderKeyAwareVersion> added = VersionMerger.fromScenario(scenarioVersion);
            if (added.isPresent() && mergedKeys.add(added.get().getItemKey()))
            {
                versions.add(added.get());
            }
        }
        return withOrderKeys(versions, environmentVersions, scenarioId);
    }

    private List<OrderKeyAwareVersion> withOrderKeys(final List<DefaultOrderKeyAwareVersion> versions,
                                                     final List<EnvironmentVersion> environmentVersions,
                                                     final Optional<Long> scenarioId) throws Exception
    {
        // Every environment version's key in the default range, once each.
        final List<RangedItemKey> defaultKeys = environmentVersions.stream()
                .map(version -> RangedItemKey.defaultRanged(String.valueOf(version.getId())))
                .distinct()
                .collect(Collectors.toList());
        ImmutableMap<RangedItemKey, String> defaultValues = versionRankService.getRankValues(defaultKeys);
        // Fewer values than keys means at least one version has no default rank yet.
        if (defaultValues.size() < defaultKeys.size())
        {
            // Versions the plugin has not ranked yet go last, in Jira's order. All versions of their
            // projects are ranked at once, so the order does not depend on which were read first.
            final List<EnvironmentVersion> projectVersions = new ArrayList<>(environmentVersionService.getVersionsForProjects(
                    environmentVersions.stream().map(EnvironmentVersion::getProjectId).distinct().collect(Collectors.toList())));
            // Sorting before stacking makes the newly ranked versions follow one another in Jira's
            // order.
            projectVersions.sort(JIRA_ORDER);
            versionRankService.stackUnknown(projectVersions.stream()
                    .map(version -> RangedItemKey.defaultRanged(String.valueOf(version.getId())))
                    .collect(Collectors.toList()));
            // The values are read again so that the versions ranked just now have them.
            defaultValues = versionRankService.getRankValues(defaultKeys);
        }

        // Stays empty without a scenario, so only default ranks are used.
        ImmutableMap<RangedItemKey, String> scenarioValues = ImmutableMap.of();
        if (scenarioId.isPresent())
        {
            // Versions added in the scenario have no default rank; those not ranked yet go last.
            final List<RangedItemKey> addedKeys = versions.stream()
                    .filter(version -> version.getScenarioType().equals(Optional.of(ScenarioType.ADDED)))
                    .map(version -> RangedItemKey.ranged(scenarioId.get(), version.getItemKey()))
                    .collect(Collectors.toList());
            versionRankService.stackUnknown(addedKeys);
            // Values are asked in the scenario's range for every version, not only the added ones;
            // versions without such a value fall back to the default range below.
            scenarioValues = versionRankService.getRankValues(versions.stream()
                    .map(version -> RangedItemKey.ranged(scenarioId.get(), version.getItemKey()))
                    .collect(Collectors.toList()));
        }

        final List<OrderKeyAwareVersion> result = new ArrayList<>();
        for (final DefaultOrderKeyAwareVersion version : versions)
        {
            String orderKey = null;
            if (scenarioId.isPresent())
            {
                orderKey = scenarioValues.get(RangedItemKey.ranged(scenarioId.get(), version.getItemKey()));
            }
            // Example: for scenario 5 and version "101", the key ranged(5, "101") is tried first
            // and, if it has no value, the default key of "101".
            if (orderKey == null)
            {
                orderKey = defaultValues.get(RangedItemKey.defaultRanged(version.getItemKey()));
            }
            // An order key stays empty only when neither range has a value for the version.
            result.add(version.withOrderKey(Optional.ofNullable(orderKey)));
        }
        return result;
    }
}

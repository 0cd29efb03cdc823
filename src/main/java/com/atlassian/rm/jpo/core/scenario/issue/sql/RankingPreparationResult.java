/*
 * Holds the id lookups prepared for ranking scenario issues. These are the issue ids whose
 * scenario rows were just created, the rank ids already held by existing scenario rows, and one
 * merged map from issue id to scenario row id. Instances come only from create, which derives the
 * last two maps from the tuples it is given.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import com.google.common.collect.BiMap;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class RankingPreparationResult {
    private final BiMap<String, Long> issueIdToCreatedScenarioId;
    private final Map<Long, Long> issueScenarioToRankId;
    private final Map<String, Long> issueIdToIssueScenarioId;

    private RankingPreparationResult(BiMap<String, Long> issueIdToCreatedScenarioId,
            Map<Long, Long> issueScenarioToRankId,
            Map<String, Long> issueIdToIssueScenarioId) {
        this.issueIdToCreatedScenarioId = issueIdToCreatedScenarioId;
        this.issueScenarioToRankId = issueScenarioToRankId;
        // Existing rows are copied first, then created rows are laid over them, so a created id
        // wins for a shared issue id. For example, existing "10"→5 plus created "10"→9 gives
        // "10"→9.
        this.issueIdToIssueScenarioId = new HashMap<>(issueIdToIssueScenarioId);
        this.issueIdToIssueScenarioId.putAll(issueIdToCreatedScenarioId);
    }

    public Long getIssueScenarioIdForIssueId(final String issueId) {
        // Returns null for an unknown issue id, unlike getRankId, which wraps its result in
        // Optional.
        return issueIdToIssueScenarioId.get(issueId);
    }

    public Optional<Long> getRankId(final long issueScenarioId) {
        return Optional.ofNullable(issueScenarioToRankId.get(issueScenarioId));
    }

    public Map<String, Long> getInsertedIssueIdsToScenarioIds() {
        // Returns the BiMap passed to create itself, not a copy.
        return issueIdToCreatedScenarioId;
    }

    static RankingPreparationResult create(BiMap<String, Long> createdIssueScenarios,
            Set<IdIssueTuple> rowsToBeUpdated,
            Map<IdIssueTuple, Long> existingRankIds) {
        // Sets.union is a view that visits rowsToBeUpdated first and then only the rank-keyed
        // tuples not already in it. If two distinct tuples share an item key, the later one
        // overwrites the earlier in the issue map.
        return new RankingPreparationResult(
                createdIssueScenarios,
                extractIssueScenarioToRankId(existingRankIds),
                extractIssueToIssueScenarioId(Sets.union(rowsToBeUpdated, existingRankIds.keySet())));
    }

    private static Map<String, Long> extractIssueToIssueScenarioId(final Set<IdIssueTuple> existingRows) {
        final Map<String, Long> issueIdToIssueScenarioIds = new HashMap<>(existingRows.size());

        for (IdIssueTuple entry : existingRows) {
            issueIdToIssueScenarioIds.put(entry.getItemKey(), entry.getIssueScenarioId());
        }

        return issueIdToIssueScenarioIds;
    }

    private static Map<Long, Long> extractIssueScenarioToRankId(final Map<IdIssueTuple, Long> existingRankIds) {
        final Map<Long, Long> issueScenarioToRankIds = new HashMap<>(existingRankIds.size());

        for (Map.Entry<IdIssueTuple, Long> entry : existingRankIds.entrySet()) {
            // Keyed by scenario row id, so if two tuples share one, the rank id iterated last is
            // kept.
            issueScenarioToRankIds.put(entry.getKey().getIssueScenarioId(), entry.getValue());
        }

        return issueScenarioToRankIds;
    }
}

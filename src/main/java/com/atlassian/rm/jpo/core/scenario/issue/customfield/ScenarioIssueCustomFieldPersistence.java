/*
 * Defines how per-issue custom field values are stored, removed and read in bulk. Each value is
 * addressed by a ranged item key and a custom field id. An optional value lets a caller record a
 * field changed to no value, as distinct from removing the field's entry. Reads return, for each
 * scenario issue row id, a map from custom field id to field value.
 */
package com.atlassian.rm.jpo.core.scenario.issue.customfield;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomField;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface ScenarioIssueCustomFieldPersistence
{
    /**
     * An empty value still records an entry, meaning the field was changed to no value; use remove
     * to drop the entry entirely.
     */
    void store(ConnectionAdapter connection, RangedItemKey itemKey, Long customFieldId,
               Optional<ScenarioIssueCustomField> value);

    /**
     * Drops this field's stored entry for the issue.
     */
    void remove(ConnectionAdapter connection, RangedItemKey itemKey, Long customFieldId);

    /**
     * The outer key is the scenario issue row id and the inner key is the custom field id.
     */
    Map<Long, Map<Long, ScenarioField<ScenarioIssueCustomField>>> getForScenarioIssues(
            ConnectionAdapter connection, Collection<Long> scenarioIssueIds);

    /**
     * Removes the values of the custom fields from the issues of every scenario of the plan (the
     * plan no longer uses these fields).
     *
     * @return the scenario issues that lost a value, with their increased change sequences
     */
    ScenarioOperationResult removeCustomFieldValues(ConnectionAdapter connection, long planId, Set<Long> customFieldIds)
            throws Exception;
}

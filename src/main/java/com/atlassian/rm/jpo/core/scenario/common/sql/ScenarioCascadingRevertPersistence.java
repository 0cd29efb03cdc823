package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemDeletePersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;

import java.util.Optional;

/**
 * The persistence of a scenario table as the foreign keys of other tables see it: when an item
 * they refer to is deleted or reverted, the referring rows are deleted, or their reference is
 * cleared. ScenarioForeignKey and MultiValueForeignKey name such a persistence.
 */
public interface ScenarioCascadingRevertPersistence extends ScenarioItemDeletePersistence
{
    /**
     * Whether the item's row in the scenario still changes anything. A row that does not is
     * removed after its changes were cleared.
     */
    boolean checkSignificance(ConnectionAdapter connection, long scenarioId, String itemKey) throws Exception;

    /**
     * Removes the scenario rows of the request's items (and, through the foreign keys, what depends
     * on them), so that the stored items show again.
     */
    ScenarioOperationResult revert(ConnectionAdapter connection, BatchScenarioRevertRequest revertRequest) throws Exception;

    /**
     * Follows the foreign keys to this table's item itemKey after the row of that item went away:
     * masterType tells what the row was (an ADDED item is gone for good; the references to an
     * UPDATED or DELETED item become plain references to the stored item again).
     */
    ScenarioOperationResult cascadeRevertForeignKeys(ConnectionAdapter connection, ScenarioType masterType,
                                                     Scenario scenario, String itemKey) throws Exception;

    /**
     * Clears, in the scenario's rows of this table, the column path where expression equals
     * value: the value becomes null and the changed flag, if any, is unset. A row left without any
     * change is removed unless forceInsignificance is false and the row is still significant.
     */
    <T extends Comparable> ScenarioOperationResult clearColumn(ConnectionAdapter connection, Path<T> path,
                                                               ComparableExpressionBase<T> expression, T value,
                                                               Optional<BooleanPath> changedColumn, Scenario scenario,
                                                               boolean forceInsignificance) throws Exception;

    /**
     * Like clearColumn, for a value held in a multi-value table that belongs to this table's rows:
     * the matching value rows are deleted and the owner's changed flag is kept set, so the owner
     * keeps its (now shorter) list.
     */
    <T extends Comparable> ScenarioOperationResult clearMultiValue(ConnectionAdapter connection, QMultiValueEntity table,
                                                                   Path<T> path, ComparableExpressionBase<T> expression,
                                                                   T value, Optional<BooleanPath> changedColumn,
                                                                   Scenario scenario, boolean forceInsignificance)
            throws Exception;
}

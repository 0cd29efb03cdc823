/*
 * Copies one scenario's rows into another in steps the caller drives. prepareForDuplication builds
 * an insert for each source row without writing anything. The caller then fills the columns it
 * kept for itself on those inserts, and executePreparedDuplication writes them. The pairs that
 * executePreparedDuplication returns carry the original and copied row ids that duplicate takes
 * for child rows, and the list of items that rank places. Every column that neither the method nor
 * the caller sets passes through the PathOverride that is given.
 */
package com.atlassian.rm.jpo.core.scenario.common.duplication.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.rank.KeyRankService;
import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.LinkedHashMap;
import java.util.List;

public interface ScenarioDuplicationPersistence
{
    /**
     * Prepares the copies of the source scenario's rows of the table into the target scenario: one
     * insert per row, in row id order, with the target scenario and the copy's item key (a new
     * virtual key for an added item, the same key for a stored one); every other column goes
     * through the override, except the columns named last: the caller sets those on each insert
     * itself (for example references between the copied rows, rewritten from
     * PreparedScenarioDuplication.getOriginalValue). Nothing is written yet.
     */
    LinkedHashMap<PreparedScenarioDuplication, SQLInsertClause> prepareForDuplication(ConnectionAdapter connection,
                                                                                      long sourceScenarioId,
                                                                                      long targetScenarioId,
                                                                                      QScenarioEntity<?> table,
                                                                                      PathOverride override,
                                                                                      Path<?>... columnsSetByCaller);

    /**
     * The LinkedHashMap keeps the order prepareForDuplication gave, which is source row id order.
     * Each returned ScenarioDuplication links an original row to the copy made from it.
     */
    List<ScenarioDuplication> executePreparedDuplication(ConnectionAdapter connection,
                                                         LinkedHashMap<PreparedScenarioDuplication, SQLInsertClause> duplications);

    /**
     * Copies the child rows of the original row (ownerColumn = originalId) to the copy
     * (ownerColumn = duplicateId); every other column goes through the override.
     */
    void duplicate(ConnectionAdapter connection, long originalId, long duplicateId, NumberPath<Long> ownerColumn,
                   QEntity<?> table, PathOverride override);

    /**
     * Gives every copied item that has a rank in the source scenario the same place in the target
     * scenario.
     */
    void rank(KeyRankService keyRankService, ConnectionAdapter connection, long sourceScenarioId, long targetScenarioId,
              List<ScenarioDuplication> duplications) throws Exception;
}

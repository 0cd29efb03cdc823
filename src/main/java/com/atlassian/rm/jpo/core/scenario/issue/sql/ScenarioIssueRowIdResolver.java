/*
 * Finds the database row id of a scenario issue from a scenario id and item key, reading the
 * scenario issue table once per call. A key with no matching row causes an unchecked persistence
 * exception rather than a sentinel value, so callers can use the result directly as a foreign key.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.sql.ScenarioIssueRowIdResolver")
public class ScenarioIssueRowIdResolver
{
    private final QScenarioIssueFactory qScenarioIssueFactory;

    @Autowired
    ScenarioIssueRowIdResolver(final QScenarioIssueFactory qScenarioIssueFactory)
    {
        this.qScenarioIssueFactory = qScenarioIssueFactory;
    }

    public long getRowId(final ConnectionAdapter connection, final RangedItemKey itemKey)
    {
        final QScenarioIssue table = qScenarioIssueFactory.table();
        // fetchFirst gives the first matching id or null, so a duplicate scenario and item key
        // pair does not fail here.
        final Long id = connection.query()
                .select(table.id())
                .from(table)
                .where(table.scenario().eq(itemKey.getRange()).and(table.itemKey().eq(itemKey.getItemKey())))
                .fetchFirst();
        // Throwing here keeps callers such as the value list writes from running against a row
        // that does not exist.
        if (id == null)
        {
            throw new PersistenceRuntimeException(String.format("scenario %s has no issue %s",
                    itemKey.getRange(), itemKey.getItemKey()));
        }
        return id;
    }
}

/*
 * Deletes scenario issue rows together with their label, component, resource, custom field and
 * distribution rows, by handing those persistences to the cascading base class. On top of deleting
 * by id it can remove every scenario issue whose assignee equals a given user key. That path first
 * reads the matching row ids in one query and then deletes each id through the inherited cascading
 * delete.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.scenario.issue.component.sql.QueryDslScenarioIssueComponentPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.sql.QueryDslScenarioIssueCustomFieldPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.sql.QueryDslScenarioDistributionPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.labels.sql.QueryDslScenarioIssueLabelPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.resources.sql.QueryDslScenarioIssueResourcePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.sql.QueryDslScenarioIssueDeletePersistence")
public class QueryDslScenarioIssueDeletePersistence extends BaseCascadingDeletePersistence<QScenarioIssue>
{
    private final QScenarioIssueFactory qScenarioIssueFactory;

    @Autowired
    QueryDslScenarioIssueDeletePersistence(final DatabaseProvider databaseProvider,
                                           final QScenarioIssueFactory qScenarioIssueFactory,
                                           final QueryDslScenarioIssueLabelPersistence labelPersistence,
                                           final QueryDslScenarioIssueComponentPersistence componentPersistence,
                                           final QueryDslScenarioIssueResourcePersistence resourcePersistence,
                                           final QueryDslScenarioIssueCustomFieldPersistence customFieldPersistence,
                                           final QueryDslScenarioDistributionPersistence distributionPersistence)
    {
        // The child persistences are passed to the base class as the tables to cascade to, so
        // deleting an issue row also reaches these five child tables.
        super(databaseProvider, qScenarioIssueFactory, Lists.newArrayList(labelPersistence, componentPersistence,
                resourcePersistence, customFieldPersistence, distributionPersistence));
        this.qScenarioIssueFactory = qScenarioIssueFactory;
    }

    public void deleteEntitiesByAssigneeId(final ConnectionAdapter connection, final String userKey)
    {
        final QScenarioIssue table = qScenarioIssueFactory.table();
        // Ids are read up front, so the rows being deleted do not change the set being looped
        // over; when none match, nothing is deleted and no error is thrown.
        final List<Long> ids = connection.query()
                .select(table.id())
                .from(table)
                .where(table.assigneeId().eq(userKey))
                .fetch();
        // Any failure stops the loop at that id, and issues deleted before it are not restored
        // here; the error is rethrown unchecked with the user key in its message.
        try
        {
            for (Long id : ids)
            {
                delete(id, connection);
            }
        }
        catch (Exception e)
        {
            throw new PersistenceRuntimeException(String.format("could not delete the scenario issues of %s", userKey), e);
        }
    }
}

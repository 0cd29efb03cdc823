/*
 * Answers whether an issue in a scenario has at least one custom field row, by joining custom
 * field rows to issue rows and matching the scenario id and item key. Spring injects the two table
 * factories once; each call builds fresh table handles and runs a single query on the connection
 * the caller passes in, so it opens and closes nothing itself.
 */
package com.atlassian.rm.jpo.core.scenario.issue.customfield.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueSignificanceValidator;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.schema.QScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.schema.QScenarioIssueCustomFieldFactory;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A scenario issue that changes a custom field is significant: custom fields have no changed flag
 * on the issue row.
 */
@Component("com.atlassian.rm.jpo.core.scenario.issue.customfield.sql.ScenarioIssueCustomFieldSignificanceValidator")
class ScenarioIssueCustomFieldSignificanceValidator implements ScenarioIssueSignificanceValidator
{
    private final QScenarioIssueFactory qScenarioIssueFactory;
    private final QScenarioIssueCustomFieldFactory qScenarioIssueCustomFieldFactory;

    @Autowired
    ScenarioIssueCustomFieldSignificanceValidator(final QScenarioIssueFactory qScenarioIssueFactory,
                                                  final QScenarioIssueCustomFieldFactory qScenarioIssueCustomFieldFactory)
    {
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.qScenarioIssueCustomFieldFactory = qScenarioIssueCustomFieldFactory;
    }

    @Override
    public boolean hasSignificance(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
    {
        // Both handles use their factory's default alias, and the join condition refers to them,
        // so the same instances must be used throughout the query.
        final QScenarioIssue issue = qScenarioIssueFactory.table();
        final QScenarioIssueCustomField customField = qScenarioIssueCustomFieldFactory.table();
        // selectOne with fetchFirst asks for one row at most and returns null when nothing
        // matches, so the result is true for any match and false for none. Example: an issue with
        // three custom field rows still yields true after reading only the first; an issue with
        // none, or an item key not in this scenario, yields false.
        return connection.query()
                .selectOne()
                .from(customField)
                .innerJoin(issue).on(issue.id().eq(customField.scenarioIssue()))
                .where(issue.scenario().eq(scenarioId).and(issue.itemKey().eq(itemKey)))
                .fetchFirst() != null;
    }
}

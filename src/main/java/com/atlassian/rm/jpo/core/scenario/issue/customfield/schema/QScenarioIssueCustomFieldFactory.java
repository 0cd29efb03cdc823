/*
 * Builds Query DSL handles for the custom field value table. It is used by the custom field
 * persistence, and each call returns a new instance.
 */
package com.atlassian.rm.jpo.core.scenario.issue.customfield.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.customfield.schema.QScenarioIssueCustomFieldFactory")
public class QScenarioIssueCustomFieldFactory implements QEntityFactory<QScenarioIssueCustomField>
{
    /**
     * The alias that table() uses when the caller gives none.
     */
    private static final String DEFAULT_ALIAS = "scenarioIssueCustomField";

    @Override
    public QScenarioIssueCustomField table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioIssueCustomField table(final String alias)
    {
        return new QScenarioIssueCustomField(alias);
    }
}

/*
 * Builds extractors that turn query result tuples from the issue-link table into ScenarioIssueLink
 * values. Each create() call takes a table model with the default alias from the factory. The
 * anonymous extractor reads every column through that same model, so a tuple must contain that
 * model's columns for the gets to find values.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLink;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLinkDescription;
import com.atlassian.rm.jpo.core.scenario.issuelink.schema.QScenarioIssueLink;
import com.atlassian.rm.jpo.core.scenario.issuelink.schema.QScenarioIssueLinkFactory;
import com.querydsl.core.Tuple;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issuelink.sql.QueryDslScenarioIssueLinkExtractorFactory")
class QueryDslScenarioIssueLinkExtractorFactory implements TupleEntityExtractorFactory<ScenarioIssueLink>
{
    private final QScenarioIssueLinkFactory qScenarioIssueLinkFactory;

    @Autowired
    QueryDslScenarioIssueLinkExtractorFactory(final QScenarioIssueLinkFactory qScenarioIssueLinkFactory)
    {
        this.qScenarioIssueLinkFactory = qScenarioIssueLinkFactory;
    }

    @Override
    public TupleEntityExtractor<ScenarioIssueLink> create()
    {
        // Gives each call a new extractor bound to its own table model.
        return new BaseTupleEntityExtractor<ScenarioIssueLink, QScenarioIssueLink>(qScenarioIssueLinkFactory.table())
        {
            @Override
            protected ScenarioIssueLink extract(final ConnectionAdapter connection, final Tuple tuple)
                    throws DataValidationException
            {
                final QScenarioIssueLink table = getTable();
                // A null in any column except the link type fails the ScenarioIssueLink null
                // checks with DataValidationException; a null link type becomes an empty field
                // instead.
                return new ScenarioIssueLink(
                        tuple.get(table.itemKey()),
                        ScenarioType.valueOf(tuple.get(table.scenarioType())),
                        tuple.get(table.source()),
                        tuple.get(table.target()),
                        new ScenarioIssueLinkDescription(ScenarioField.createScenarioField(
                                Optional.ofNullable(tuple.get(table.type())), tuple.get(table.typeChanged()))));
            }
        };
    }
}

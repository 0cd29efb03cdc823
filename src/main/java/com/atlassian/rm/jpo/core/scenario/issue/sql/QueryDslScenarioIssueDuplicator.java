/*
 * Copies every issue row of a source scenario into a target scenario, then copies each copied
 * issue's labels, distributions, components, custom fields and resources. Issue rows are first
 * prepared as insert clauses, with team, version and theme keys remapped through the shared
 * duplication state. After every clause exists, parent ids are rewritten so that a child points to
 * its parent's copy. The inserts are then executed and the copies ranked. The returned list of
 * original and duplicate id pairs drives the relation copies and is also the method's result.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.rank.IssueDomainKeyRankService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicator;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioItemDuplicatorConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PathOverride;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.PreparedScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplicationPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.component.schema.QScenarioIssueComponent;
import com.atlassian.rm.jpo.core.scenario.issue.component.schema.QScenarioIssueComponentFactory;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.schema.QScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.schema.QScenarioIssueCustomFieldFactory;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.sql.QueryDslScenarioIssueCustomFieldPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.schema.QScenarioIssueDistribution;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.schema.QScenarioIssueDistributionFactory;
import com.atlassian.rm.jpo.core.scenario.issue.labels.schema.QScenarioIssueLabel;
import com.atlassian.rm.jpo.core.scenario.issue.labels.schema.QScenarioIssueLabelFactory;
import com.atlassian.rm.jpo.core.scenario.issue.resources.schema.QScenarioIssueResource;
import com.atlassian.rm.jpo.core.scenario.issue.resources.schema.QScenarioIssueResourceFactory;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.jpo.core.scenario.skill.sql.QueryDslScenarioSkillDuplicationUtils;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The annotation declares that this duplicator handles Issue items and lists the target types
 * whose duplicate item keys the state must already hold; the overrides below look up Team,
 * Version, Theme, Skill or Stage, and Resource keys.
 */
@Component("com.atlassian.rm.jpo.core.scenario.issue.sql.QueryDslScenarioIssueDuplicator")
@ScenarioItemDuplicatorConfiguration(
        duplicates = ScenarioEntityTargetType.Issue,
        requires = { ScenarioEntityTargetType.Team, ScenarioEntityTargetType.Version, ScenarioEntityTargetType.Theme, ScenarioEntityTargetType.Skill, ScenarioEntityTargetType.Stage, ScenarioEntityTargetType.Resource }
)
class QueryDslScenarioIssueDuplicator implements ScenarioItemDuplicator
{
    // Supplies the issue table whose path objects the overrides compare by identity.
    private final QScenarioIssueFactory qScenarioIssueFactory;
    // Prepares and executes the issue inserts, ranks the copies and copies the relation rows of
    // each issue.
    private final ScenarioDuplicationPersistence scenarioDuplicationPersistence;
    private final IssueDomainKeyRankService issueDomainKeyRankService;

    // Each of these factories gives the table for one relation type that is copied per duplicated
    // issue.
    private final QScenarioIssueLabelFactory qScenarioIssueLabelFactory;
    private final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory;
    private final QScenarioIssueComponentFactory qScenarioIssueComponentFactory;
    private final QScenarioIssueCustomFieldFactory qScenarioIssueCustomFieldFactory;
    private final QScenarioIssueResourceFactory qScenarioIssueResourceFactory;


    @Autowired
    QueryDslScenarioIssueDuplicator(QScenarioIssueFactory qScenarioIssueFactory,
                                    ScenarioDuplicationPersistence scenarioDuplicationPersistence,
                                    IssueDomainKeyRankService issueDomainKeyRankService, QScenarioIssueLabelFactory qScenarioIssueLabelFactory, QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory, QScenarioIssueComponentFactory scenarioIssueComponentFactory, QScenarioIssueCustomFieldFactory qScenarioIssueCustomFieldFactory, QScenarioIssueResourceFactory qScenarioIssueResourceFactory)
    {
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.scenarioDuplicationPersistence = scenarioDuplicationPersistence;
        this.issueDomainKeyRankService = issueDomainKeyRankService;

        this.qScenarioIssueLabelFactory = qScenarioIssueLabelFactory;
        this.qScenarioIssueDistributionFactory = qScenarioIssueDistributionFactory;
        this.qScenarioIssueComponentFactory = scenarioIssueComponentFactory;
        this.qScenarioIssueCustomFieldFactory = qScenarioIssueCustomFieldFactory;
        this.qScenarioIssueResourceFactory = qScenarioIssueResourceFactory;
    }

    // Returns the issue pairs produced by executePreparedDuplication, after all relation rows for
    // those pairs have been written.
    @Override
    public List<ScenarioDuplication> duplicate(final ConnectionAdapter connectionAdapter,
                                               final ScenarioDuplicationState state,
                                               final Scenario source,
                                               final Scenario target) throws Exception
    {
        // This one table instance is shared by the override and the parent-id rewrite; paths are
        // compared with ==, so they must come from this same object.
        final QScenarioIssue table = qScenarioIssueFactory.table();

        // issues
        final LinkedHashMap<PreparedScenarioDuplication, SQLInsertClause> clauseMap = scenarioDuplicationPersistence.prepareForDuplication(connectionAdapter,
                source.getScenarioId(),
                target.getScenarioId(),
                table,
                new PathOverride()
                {
                    // Remaps the foreign keys of each issue row to the copies made earlier in the
                    // same duplication run; for example, a row whose teamKey is the source team's
                    // key gets the key the state records for that team's copy. All other columns
                    // pass through, and parentId is also handed to the preparation so its original
                    // value can be read back per row below.
                    @Override
                    public <T> T override(Path<T> path, T value, Tuple originalRow)
                    {
                        if (path == table.teamKey())
                        {
                            return state.getDuplicateItemKey(ScenarioEntityTargetType.Team, value);
                        }
                        else if (path == table.versionId())
                        {
                            return state.getDuplicateItemKey(ScenarioEntityTargetType.Version, value);
                        }
                        else if (path == table.themeId())
                        {
                            return state.getDuplicateItemKey(ScenarioEntityTargetType.Theme, value);
                        }
                        else
                        {
                            // parentId is not remapped here, because a parent's copy may not have
                            // been prepared yet; it is fixed once all clauses exist.
                            return value;
                        }
                    }
                },
                table.parentId()
        );

        // update parent references
        Map<String, String> itemKeyTransformations = new HashMap<String, String>();

        // Builds the complete original-to-duplicate key map before any parent is rewritten, so a
        // child whose parent comes later in clauseMap still resolves.
        for (PreparedScenarioDuplication preparedScenarioDuplication : clauseMap.keySet())
        {
            itemKeyTransformations.put(preparedScenarioDuplication.getOriginalItemKey(), preparedScenarioDuplication.getDuplicateItemKey());
        }

        for (Map.Entry<PreparedScenarioDuplication, SQLInsertClause> entry : clauseMap.entrySet())
        {
            SQLInsertClause clause = entry.getValue();

            // Reads the parent key the source row had, not the value currently set on the clause.
            String parentIdOnOriginal = entry.getKey().getOriginalValue(table.parentId());
            // A parent that was itself duplicated is replaced by its copy's key: if issue A was
            // copied as A2, a child of A gets A2. A parent with no entry in the map, including
            // null, is kept as is.
            String parentIdDuplicate = itemKeyTransformations.containsKey(parentIdOnOriginal) ? itemKeyTransformations.get(parentIdOnOriginal) : parentIdOnOriginal;

            // Overwrites the parentId value the preparation put on the insert clause.
            clause.set(table.parentId(), parentIdDuplicate);
        }

        // The inserts run only here; everything before this call only built and adjusted clauses.
        final List<ScenarioDuplication> duplicatedIssues = scenarioDuplicationPersistence.executePreparedDuplication(connectionAdapter, clauseMap);

        // Ranking runs after execution with both scenario ids and the list of new copies.
        scenarioDuplicationPersistence.rank(issueDomainKeyRankService, connectionAdapter, source.getScenarioId(), target.getScenarioId(), duplicatedIssues);

        // relations
        for (final ScenarioDuplication issue : duplicatedIssues)
        {
            // Tables are fetched per issue, and each override below compares paths against these
            // same instances, so the instances used in the override and in the duplicate call must
            // match.
            final QScenarioIssueLabel qScenarioIssueLabel = qScenarioIssueLabelFactory.table();
            final QScenarioIssueDistribution qScenarioIssueDistribution = qScenarioIssueDistributionFactory.table();
            final QScenarioIssueComponent qScenarioIssueComponent = qScenarioIssueComponentFactory.table();
            final QScenarioIssueCustomField qScenarioIssueCustomField = qScenarioIssueCustomFieldFactory.table();
            final QScenarioIssueResource qScenarioIssueResource = qScenarioIssueResourceFactory.table();

            // Labels and components are copied with no column changes.
            scenarioDuplicationPersistence.duplicate(connectionAdapter, issue.getOriginalId(), issue.getDuplicateId(), qScenarioIssueLabel.scenarioIssue(), qScenarioIssueLabel, PathOverride.NONE);
            scenarioDuplicationPersistence.duplicate(connectionAdapter, issue.getOriginalId(), issue.getDuplicateId(), qScenarioIssueDistribution.scenarioIssue(), qScenarioIssueDistribution, new PathOverride() {
                @Override
                public <T> T override(Path<T> path, T value, Tuple originalRow)
                {
                    // The skill column is remapped through the skill duplication helper, which
                    // resolves the value against duplicated skills or stages in the state.
                    if (path == qScenarioIssueDistribution.skill()) {
                        return QueryDslScenarioSkillDuplicationUtils.overrideSkillOrStage(state, value);
                   }
                    return value;
                }
            });
            scenarioDuplicationPersistence.duplicate(connectionAdapter, issue.getOriginalId(), issue.getDuplicateId(), qScenarioIssueComponent.scenarioIssue(), qScenarioIssueComponent, PathOverride.NONE);
            scenarioDuplicationPersistence.duplicate(connectionAdapter, issue.getOriginalId(), issue.getDuplicateId(), qScenarioIssueCustomField.scenarioIssue(), qScenarioIssueCustomField, new PathOverride()
            {
                @Override
                public <T> T override(Path<T> path, T value, Tuple originalRow)
                {
                    // The combined key is rebuilt from the source row's plan custom field id and
                    // the duplicate issue id, so the copied row's key names the new issue rather
                    // than the source issue.
                    if (path == qScenarioIssueCustomField.combinedKey())
                    {
                        // The generated key is cast to T without a check; this relies on the
                        // combinedKey column holding the type that generateCombinedKey returns.
                        return (T) QueryDslScenarioIssueCustomFieldPersistence.generateCombinedKey(originalRow.get(qScenarioIssueCustomField.planCustomFieldId()), issue.getDuplicateId());
                    }
                    return value;
                }
            });
            scenarioDuplicationPersistence.duplicate(connectionAdapter, issue.getOriginalId(), issue.getDuplicateId(), qScenarioIssueResource.scenarioIssue(), qScenarioIssueResource, new PathOverride()
            {
                @Override
                public <T> T override(Path<T> path, T value, Tuple originalRow)
                {
                    // Resource references are remapped to the copies of those resources recorded
                    // in the state under the Resource type.
                    if (path == qScenarioIssueResource.resourceItemKey())
                    {
                        return state.getDuplicateItemKey(ScenarioEntityTargetType.Resource, value);
                    }
                    return value;
                }
            });
        }

        // The same pairs that drove the relation copies are returned to the caller.
        return duplicatedIssues;
    }
}

/*
 * Builds extractors that turn scenario issue result rows into ScenarioIssue objects. An extractor
 * first collects the ids of all rows it is given and loads every child table for those ids in one
 * batch, then builds each issue from its own row plus its entries in the loaded maps. Each scalar
 * column is read together with its own changed-flag column to form a ScenarioField, while list
 * values and distributions come from the child maps. Even a single row goes through the batch
 * path, so the child lookups are the same for one issue or many.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.component.ScenarioIssueComponentPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.ScenarioIssueCustomFieldPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.data.DefaultScenarioIssueDescriptionBuilder;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.ScenarioDistributionPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.labels.ScenarioIssueLabelPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.ScenarioIssueLabel;
import com.atlassian.rm.jpo.core.scenario.issue.resources.ScenarioIssueResourcePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.resources.data.ScenarioIssueResource;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads scenario issues: the issue rows, then the child rows of all read issues in one query per
 * child table (labels, components, resources, custom fields, distributions).
 */
@Component("com.atlassian.rm.jpo.core.scenario.issue.sql.QueryDslScenarioIssueExtractorFactory")
class QueryDslScenarioIssueExtractorFactory implements TupleEntityExtractorFactory<ScenarioIssue>
{
    /**
     * Shared across all extractors this factory creates; ChildRows reads the persistences through
     * the enclosing instance, which is why ChildRows and Extractor are inner, not static, classes.
     */
    private final QScenarioIssueFactory qScenarioIssueFactory;
    private final ScenarioIssueLabelPersistence labelPersistence;
    private final ScenarioIssueComponentPersistence componentPersistence;
    private final ScenarioIssueResourcePersistence resourcePersistence;
    private final ScenarioIssueCustomFieldPersistence customFieldPersistence;
    private final ScenarioDistributionPersistence distributionPersistence;

    @Autowired
    QueryDslScenarioIssueExtractorFactory(final QScenarioIssueFactory qScenarioIssueFactory,
                                          final ScenarioIssueLabelPersistence labelPersistence,
                                          final ScenarioIssueComponentPersistence componentPersistence,
                                          final ScenarioIssueResourcePersistence resourcePersistence,
                                          final ScenarioIssueCustomFieldPersistence customFieldPersistence,
                                          final ScenarioDistributionPersistence distributionPersistence)
    {
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.labelPersistence = labelPersistence;
        this.componentPersistence = componentPersistence;
        this.resourcePersistence = resourcePersistence;
        this.customFieldPersistence = customFieldPersistence;
        this.distributionPersistence = distributionPersistence;
    }

    /**
     * Each extractor gets its own table handle under the default alias.
     */
    @Override
    public TupleEntityExtractor<ScenarioIssue> create()
    {
        return new Extractor(qScenarioIssueFactory.table());
    }

    private class Extractor extends BaseTupleEntityExtractor<ScenarioIssue, QScenarioIssue>
    {
        Extractor(final QScenarioIssue table)
        {
            super(table);
        }

        /**
         * A lone row is wrapped in a one-element list so it uses the same batched child loading as
         * many rows.
         */
        @Override
        protected ScenarioIssue extract(final ConnectionAdapter connection, final Tuple tuple)
                throws PersistenceException, DataValidationException
        {
            return extractAll(connection, Collections.singletonList(tuple)).get(0);
        }

        /**
         * The output list has one issue per input tuple, in the same order.
         */
        @Override
        public List<ScenarioIssue> extractAll(final ConnectionAdapter connection, final List<Tuple> tuples)
                throws PersistenceException, DataValidationException
        {
            final QScenarioIssue table = getTable();
            // The ids follow the tuple order, and duplicates are passed on as they appear.
            final List<Long> ids = tuples.stream().map(tuple -> tuple.get(table.id())).collect(Collectors.toList());
            // The child tables are read before any issue is built, so building an issue does no
            // further queries.
            final ChildRows children = new ChildRows(connection, ids);
            final List<ScenarioIssue> issues = new ArrayList<>();
            for (Tuple tuple : tuples)
            {
                issues.add(toIssue(table, tuple, children));
            }
            return issues;
        }
    }

    /**
     * Child values of one batch, each map keyed by scenario issue row id; issues without child
     * rows are simply absent from a map.
     */
    private class ChildRows
    {
        private final Map<Long, List<ScenarioIssueLabel>> labels;
        private final Map<Long, List<Long>> components;
        private final Map<Long, List<ScenarioIssueResource>> resources;
        private final Map<Long, Map<Long, ScenarioField<ScenarioIssueCustomField>>> customFields;
        private final Map<Long, EstimateDistribution> distributions;
        private final Map<Long, EstimateDistribution> originalDistributions;

        /**
         * Runs one read per child persistence, and the distribution persistence twice.
         */
        ChildRows(final ConnectionAdapter connection, final List<Long> ids)
        {
            labels = labelPersistence.getForScenarioIssues(connection, ids);
            components = componentPersistence.getForScenarioIssues(connection, ids);
            resources = resourcePersistence.getForScenarioIssues(connection, ids);
            customFields = customFieldPersistence.getForScenarioIssues(connection, ids);
            // The false call fills the current distributions and the true call the original ones,
            // each feeding the matching setter in toIssue.
            distributions = distributionPersistence.getForScenarioIssues(connection, ids, false);
            originalDistributions = distributionPersistence.getForScenarioIssues(connection, ids, true);
        }
    }

    /**
     * Scalar values and their changed flags come from the tuple; lists, distributions and custom
     * fields come from ChildRows by this row's id.
     */
    private static ScenarioIssue toIssue(final QScenarioIssue table, final Tuple tuple, final ChildRows children)
            throws DataValidationException
    {
        final long id = tuple.get(table.id());
        // Only the item key of each resource is kept, and an issue with no resource rows gets an
        // empty list.
        final List<String> resources = children.resources.getOrDefault(id, Collections.emptyList()).stream()
                .map(ScenarioIssueResource::getResourceItemKey)
                .collect(Collectors.toList());

        // Lists are always wrapped with Optional.of, so an issue without rows gets an empty list
        // rather than an absent value, while a missing distribution becomes an empty Optional;
        // custom fields are copied into a new map, so the shared map in ChildRows is never handed
        // out.
        final DefaultScenarioIssueDescriptionBuilder builder = DefaultScenarioIssueDescriptionBuilder.builder()
                .setSummary(field(tuple, table.title(), table.titleChanged()))
                .setDescription(field(tuple, table.description(), table.descriptionChanged()))
                .setTimeEstimate(field(tuple, table.timeEstimate(), table.timeEstimateChanged()))
                .setStoryPointsEstimate(field(tuple, table.storyPointsEstimate(), table.storyPointsEstimateChanged()))
                .setTeamKey(field(tuple, table.teamKey(), table.teamIdChanged()))
                .setParentId(field(tuple, table.parentId(), table.parentIdChanged()))
                .setLaterRelease(field(tuple, table.laterRelease(), table.laterReleaseChanged()))
                .setVersionId(field(tuple, table.versionId(), table.versionIdChanged()))
                .setProjectId(field(tuple, table.projectId(), table.projectIdChanged()))
                .setTypeId(field(tuple, table.typeId(), table.typeIdChanged()))
                .setStatusId(field(tuple, table.statusId(), table.statusIdChanged()))
                .setThemeId(field(tuple, table.themeId(), table.themeIdChanged()))
                .setSprintId(field(tuple, table.sprintId(), table.sprintIdChanged()))
                .setEarliestStart(field(tuple, table.earliestStart(), table.earliestStartChanged()))
                .setOriginalTimeEstimate(field(tuple, table.originalTimeEstimate(), table.originalTimeEstimateChanged()))
                .setOriginalStoryPointsEstimate(field(tuple, table.originalStoryPointsEstimate(),
                        table.originalStoryPointsEstimateChanged()))
                .setBaselineStart(field(tuple, table.baselineEarliestStart(), table.baselineEarliestStartChanged()))
                .setBaselineEnd(field(tuple, table.baselineEnd(), table.baselineEndChanged()))
                .setDueDate(field(tuple, table.dueDate(), table.dueDateChanged()))
                .setAssigneeId(field(tuple, table.assigneeId(), table.assigneeIdChanged()))
                .setPriorityId(field(tuple, table.priorityId(), table.priorityIdChanged()))
                .setResources(ScenarioField.createScenarioField(Optional.of(resources),
                        tuple.get(table.resourcesChanged())))
                .setComponents(ScenarioField.createScenarioField(
                        Optional.of(children.components.getOrDefault(id, Collections.emptyList())),
                        tuple.get(table.componentsChanged())))
                .setLabels(ScenarioField.createScenarioField(
                        Optional.of(children.labels.getOrDefault(id, Collections.emptyList())),
                        tuple.get(table.labelsChanged())))
                .setSkillDistribution(ScenarioField.createScenarioField(
                        Optional.ofNullable(children.distributions.get(id)), tuple.get(table.distributionChanged())))
                .setOriginalSkillDistribution(ScenarioField.createScenarioField(
                        Optional.ofNullable(children.originalDistributions.get(id)),
                        tuple.get(table.originalDistributionChanged())))
                .setCustomFields(new HashMap<>(children.customFields.getOrDefault(id, Collections.emptyMap())));

        // The stored scenario type text must match a ScenarioType constant name exactly, or
        // valueOf throws IllegalArgumentException.
        return new ScenarioIssue(tuple.get(table.itemKey()),
                ScenarioType.valueOf(tuple.get(table.scenarioType())), builder.build());
    }

    /**
     * A null column value becomes an empty Optional, and the changed flag is passed on exactly as
     * stored.
     */
    private static <T> ScenarioField<T> field(final Tuple tuple, final Path<T> column, final BooleanPath changedColumn)
            throws DataValidationException
    {
        return ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(column)), tuple.get(changedColumn));
    }
}

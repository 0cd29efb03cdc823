/*
 * Maps the SOLUTION_ASSIGNMENT table for QueryDSL, with one row per scheduled assignment linked to
 * its SOLUTION_STORE row. Each instance creates its columns once under its own alias. The
 * accessors hand out those paths for the select, insert and delete clauses built in the
 * persistence.
 */
package com.atlassian.rm.jpo.core.scheduling.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One assignment of a stored calculation result.
 */
public class QSolutionAssignment extends QEntity<QSolutionAssignment>
{
    /**
     * Holds the generated id of the owning store row; the persistence deletes these rows by this
     * column before deleting the store rows themselves.
     */
    private final NumberPath<Long> solutionStore = createForeignKeyColumn("solutionStore", "SOLUTION_STORE_ID", QSolutionStore.class);
    private final StringPath issueKey = createStringColumn("issueKey", "ISSUE_KEY");
    private final StringPath projectKey = createStringColumn("projectKey", "PROJECT_KEY");
    /**
     * The version, stage, skill, team and resource keys are written as null when the assignment
     * has no value, and read back as Optional.empty.
     */
    private final StringPath versionKey = createStringColumn("versionKey", "VERSION_KEY");
    private final StringPath stageKey = createStringColumn("stageKey", "STAGE_KEY");
    private final StringPath skillKey = createStringColumn("skillKey", "SKILL_KEY");
    private final StringPath teamKey = createStringColumn("teamKey", "TEAM_KEY");
    private final StringPath resourceKey = createStringColumn("resourceKey", "RESOURCE_KEY");
    /**
     * The interval columns are always set on insert and are read back without a null check, so
     * every row carries both.
     */
    private final NumberPath<Long> intervalStart = createLongColumn("intervalStart", "INTERVAL_START");
    private final NumberPath<Long> intervalEnd = createLongColumn("intervalEnd", "INTERVAL_END");
    /**
     * Work load and sprint index may be null. The sprint column receives
     * getSprintIndexOrKanbanDay, so it can hold either kind of value.
     */
    private final NumberPath<Double> workLoad = createDoubleColumn("workLoad", "WORK_LOAD");
    private final NumberPath<Integer> sprintIndex = createIntegerColumn("sprintIndex", "SPRINT_INDEX");

    public QSolutionAssignment(final String alias)
    {
        // Fixes the physical table name; the alias only names this instance within a query.
        super(QSolutionAssignment.class, alias, "SOLUTION_ASSIGNMENT");
    }

    public NumberPath<Long> solutionStore()
    {
        return solutionStore;
    }

    public StringPath issueKey()
    {
        return issueKey;
    }

    public StringPath projectKey()
    {
        return projectKey;
    }

    public StringPath versionKey()
    {
        return versionKey;
    }

    public StringPath stageKey()
    {
        return stageKey;
    }

    public StringPath skillKey()
    {
        return skillKey;
    }

    public StringPath teamKey()
    {
        return teamKey;
    }

    public StringPath resourceKey()
    {
        return resourceKey;
    }

    public NumberPath<Long> intervalStart()
    {
        return intervalStart;
    }

    public NumberPath<Long> intervalEnd()
    {
        return intervalEnd;
    }

    public NumberPath<Double> workLoad()
    {
        return workLoad;
    }

    public NumberPath<Integer> sprintIndex()
    {
        return sprintIndex;
    }
}

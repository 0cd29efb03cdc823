/*
 * Maps the SOLUTION_STORE table, with one row per stored calculation result keyed by plan and,
 * optionally, scenario. Its generated id is what assignment rows point at.
 */
package com.atlassian.rm.jpo.core.scheduling.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenario;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One stored calculation result of a plan (no scenario) or a scenario: its calculation id, when
 * it was stored, and the result as JSON without its assignments.
 */
public class QSolutionStore extends QEntity<QSolutionStore>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    /**
     * A plan's own result and a scenario's result share the plan id, and only this column tells
     * them apart.
     */
    private final NumberPath<Long> scenario = createForeignKeyColumn("scenario", "SCENARIO_ID", QScenario.class);
    /**
     * getLatest orders by this column, with the highest id first, and getMaxCalculationId takes
     * its maximum across all rows.
     */
    private final NumberPath<Long> calculationId = createLongColumn("calculationId", "CALCULATION_ID");
    /**
     * Filled with System.currentTimeMillis() at the moment the row is inserted.
     */
    private final NumberPath<Long> created = createLongColumn("created", "CREATED");
    /**
     * The serialized text from SolutionSerializer, which the deserializer later joins with the
     * assignment rows.
     */
    private final StringPath solution = createStringColumn("solution", "SOLUTION");

    public QSolutionStore(final String alias)
    {
        super(QSolutionStore.class, alias, "SOLUTION_STORE");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    /**
     * Null for the calculation of the plan itself.
     */
    public NumberPath<Long> scenario()
    {
        return scenario;
    }

    public NumberPath<Long> calculationId()
    {
        return calculationId;
    }

    public NumberPath<Long> created()
    {
        return created;
    }

    public StringPath solution()
    {
        return solution;
    }
}

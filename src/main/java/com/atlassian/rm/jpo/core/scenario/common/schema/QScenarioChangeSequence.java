/*
 * Querydsl description of the SCENARIO_CHANGE_SEQUENCE table, whose rows tie a scenario (a foreign
 * key to SCENARIO) and a target type to a long counter, the same shape as one entry of
 * ScenarioChangeSequence.
 */
package com.atlassian.rm.jpo.core.scenario.common.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QScenarioChangeSequence extends QEntity<QScenarioChangeSequence>
{
    private final NumberPath<Long> scenario = createForeignKeyColumn("scenario", "SCENARIO_ID", QScenario.class);
    /**
     * Target types are held as text here, while ScenarioChangeSequence keys them by the enum.
     */
    private final StringPath targetType = createStringColumn("targetType", "TARGET_TYPE");
    private final NumberPath<Long> changeSequence = createLongColumn("changeSequence", "CHANGE_SEQUENCE");

    public QScenarioChangeSequence(final String alias)
    {
        super(QScenarioChangeSequence.class, alias, "SCENARIO_CHANGE_SEQUENCE");
    }

    public NumberPath<Long> scenario()
    {
        return scenario;
    }

    public StringPath targetType()
    {
        return targetType;
    }

    public NumberPath<Long> changeSequence()
    {
        return changeSequence;
    }
}

/*
 * Querydsl description of the SCENARIO table. Each column path is created once per instance and
 * handed out by its accessor for building queries, and plan is declared as a foreign key to the
 * QPlan table.
 */
package com.atlassian.rm.jpo.core.scenario.common.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QScenario extends QEntity<QScenario>
{
    /**
     * Field initializers run after the QEntity constructor, so these columns are created against a
     * fully set up base.
     */
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final StringPath title = createStringColumn("title", "TITLE");
    private final StringPath description = createStringColumn("description", "DESCRIPTION");
    private final StringPath color = createStringColumn("color", "COLOR");
    private final BooleanPath defaultScenario = createBooleanColumn("defaultScenario", "DEFAULT_SCENARIO");

    public QScenario(final String alias)
    {
        // The alias names this instance in generated SQL, so two instances with different aliases
        // can appear in one query.
        super(QScenario.class, alias, "SCENARIO");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public StringPath title()
    {
        return title;
    }

    public StringPath description()
    {
        return description;
    }

    public StringPath color()
    {
        return color;
    }

    public BooleanPath defaultScenario()
    {
        return defaultScenario;
    }
}

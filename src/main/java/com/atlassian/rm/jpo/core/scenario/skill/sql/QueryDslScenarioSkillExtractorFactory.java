package com.atlassian.rm.jpo.core.scenario.skill.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.skill.data.DefaultScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkillFactory;
import com.querydsl.core.Tuple;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Turns SCENARIO_SKILL rows into scenario skills: each value with its changed flag, addToPlan as
 * stored.
 */
@Component("com.atlassian.rm.jpo.core.scenario.skill.sql.QueryDslScenarioSkillExtractorFactory")
public class QueryDslScenarioSkillExtractorFactory implements TupleEntityExtractorFactory<ScenarioSkill>
{
    private final QScenarioSkillFactory qScenarioSkillFactory;

    @Autowired
    public QueryDslScenarioSkillExtractorFactory(final QScenarioSkillFactory qScenarioSkillFactory)
    {
        this.qScenarioSkillFactory = qScenarioSkillFactory;
    }

    @Override
    public TupleEntityExtractor<ScenarioSkill> create()
    {
        return new Extractor(qScenarioSkillFactory.table());
    }

    private static class Extractor extends BaseTupleEntityExtractor<ScenarioSkill, QScenarioSkill>
    {
        Extractor(final QScenarioSkill table)
        {
            super(table);
        }

        @Override
        protected ScenarioSkill extract(final ConnectionAdapter connection, final Tuple tuple)
                throws DataValidationException
        {
            final QScenarioSkill table = getTable();
            return new DefaultScenarioSkill(tuple.get(table.itemKey()),
                    ScenarioType.valueOf(tuple.get(table.scenarioType())),
                    ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.title())),
                            tuple.get(table.titleChanged())),
                    ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.stage())),
                            tuple.get(table.stageChanged())),
                    ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.weight())),
                            tuple.get(table.weightChanged())),
                    Optional.ofNullable(tuple.get(table.addToPlan())));
        }
    }
}

package com.atlassian.rm.jpo.core.scenario.plannedcapacity.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.DefaultScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema.QScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema.QScenarioPlannedCapacityFactory;
import com.querydsl.core.Tuple;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.plannedcapacity.sql.QueryDslScenarioPlannedCapacityExtractorFactory")
public class QueryDslScenarioPlannedCapacityExtractorFactory implements TupleEntityExtractorFactory<ScenarioPlannedCapacity>
{
    private final QScenarioPlannedCapacityFactory plannedCapacities;

    @Autowired
    public QueryDslScenarioPlannedCapacityExtractorFactory(final QScenarioPlannedCapacityFactory plannedCapacities)
    {
        this.plannedCapacities = plannedCapacities;
    }

    @Override
    public TupleEntityExtractor<ScenarioPlannedCapacity> create()
    {
        return new BaseTupleEntityExtractor<ScenarioPlannedCapacity, QScenarioPlannedCapacity>(plannedCapacities.table())
        {
            @Override
            protected ScenarioPlannedCapacity extract(final ConnectionAdapter connection, final Tuple tuple)
                    throws DataValidationException
            {
                final QScenarioPlannedCapacity table = getTable();
                return new DefaultScenarioPlannedCapacity(
                        tuple.get(table.itemKey()),
                        ScenarioType.valueOf(tuple.get(table.scenarioType())),
                        ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.getTeamKey())),
                                tuple.get(table.isTeamKeyChanged())),
                        ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.getIterationId())),
                                tuple.get(table.isIterationIdChanged())),
                        ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.getSchedulingMode())),
                                tuple.get(table.isSchedulingModeChanged())),
                        ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.getPlanningUnit())),
                                tuple.get(table.isPlanningUnitChanged())),
                        ScenarioField.createScenarioField(Optional.ofNullable(tuple.get(table.getCapacity())),
                                tuple.get(table.isCapacityChanged())));
            }
        };
    }
}

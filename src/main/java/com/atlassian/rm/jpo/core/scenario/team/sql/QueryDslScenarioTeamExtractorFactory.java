/*
 * Turns scenario team rows fetched with QueryDSL into ScenarioTeam objects, adding each team's
 * excluded sprint keys, which live in a separate table. create builds a fresh Extractor over the
 * default team table alias. extractAll reads the excluded sprints for the whole batch in one call,
 * then builds each team from its tuple and that shared map. The single-tuple extract makes one
 * lookup per row instead. Every description field is built as a ScenarioField from its value and
 * its changed flag.
 */
package com.atlassian.rm.jpo.core.scenario.team.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.sql.BaseTupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.team.data.DefaultScenarioTeam;
import com.atlassian.rm.jpo.core.scenario.team.data.DefaultScenarioTeamDescription;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.core.scenario.team.schema.QScenarioTeam;
import com.atlassian.rm.jpo.core.scenario.team.schema.QScenarioTeamFactory;
import com.atlassian.rm.jpo.core.scenario.team.sprints.ScenarioTeamExcludedSprintsPersistence;
import com.querydsl.core.Tuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.team.sql.QueryDslScenarioTeamExtractorFactory")
public class QueryDslScenarioTeamExtractorFactory implements TupleEntityExtractorFactory<ScenarioTeam>
{
    private final QScenarioTeamFactory scenarioTeams;

    private final ScenarioTeamExcludedSprintsPersistence excludedSprintsPersistence;

    @Autowired
    public QueryDslScenarioTeamExtractorFactory(final QScenarioTeamFactory scenarioTeams,
                                                final ScenarioTeamExcludedSprintsPersistence excludedSprintsPersistence)
    {
        this.scenarioTeams = scenarioTeams;
        this.excludedSprintsPersistence = excludedSprintsPersistence;
    }

    @Override
    public TupleEntityExtractor<ScenarioTeam> create()
    {
        // Each call returns a new extractor bound to a new handle under the default alias.
        return new Extractor(scenarioTeams.table());
    }

    private final class Extractor extends BaseTupleEntityExtractor<ScenarioTeam, QScenarioTeam>
    {
        private Extractor(final QScenarioTeam table)
        {
            super(table);
        }

        @Override
        public List<ScenarioTeam> extractAll(final ConnectionAdapter connection, final List<Tuple> tuples)
                throws PersistenceException, DataValidationException
        {
            // Collects every row id first, so the whole batch's excluded sprints come from one
            // query instead of one per team; for 50 teams that is one lookup, not 50.
            final List<Long> ids = new ArrayList<>();
            for (final Tuple tuple : tuples)
            {
                ids.add(tuple.get(getTable().id()));
            }
            final Map<Long, Set<String>> excludedSprints = excludedSprintsPersistence.getForScenarioTeams(connection, ids);
            final List<ScenarioTeam> teams = new ArrayList<>();
            for (final Tuple tuple : tuples)
            {
                // Tuple order is kept, so the returned teams line up one to one with the input
                // rows.
                teams.add(extract(tuple, excludedSprints));
            }
            return teams;
        }

        @Override
        protected ScenarioTeam extract(final ConnectionAdapter connection, final Tuple tuple)
                throws PersistenceException, DataValidationException
        {
            // Single-row path: it looks up only this row's id, so calling it in a loop costs one
            // query per team.
            return extract(tuple, excludedSprintsPersistence.getForScenarioTeams(connection,
                    Collections.singletonList(tuple.get(getTable().id()))));
        }

        private ScenarioTeam extract(final Tuple tuple, final Map<Long, Set<String>> excludedSprints)
                throws DataValidationException
        {
            final QScenarioTeam table = getTable();
            // A team with no excluded rows gets a new empty set, because getForScenarioTeams
            // leaves such teams out of the map.
            final Set<String> sprints = excludedSprints.getOrDefault(tuple.get(table.id()), new HashSet<>());
            return new DefaultScenarioTeam(
                    tuple.get(table.itemKey()),
                    ScenarioType.valueOf(tuple.get(table.scenarioType())),
                    new DefaultScenarioTeamDescription.Builder()
                            .setTitle(ScenarioField.createScenarioField(
                                    Optional.ofNullable(tuple.get(table.title())), tuple.get(table.titleChanged())))
                            .setAvatar(ScenarioField.createScenarioField(
                                    Optional.ofNullable(tuple.get(table.avatar())), tuple.get(table.avatarChanged())))
                            .setSchedulingMode(ScenarioField.createScenarioField(
                                    Optional.ofNullable(tuple.get(table.schedulingMode())),
                                    tuple.get(table.schedulingModeChanged())))
                            .setVelocity(ScenarioField.createScenarioField(
                                    Optional.ofNullable(tuple.get(table.velocity())), tuple.get(table.velocityChanged())))
                            .setWeeklyHours(ScenarioField.createScenarioField(
                                    Optional.ofNullable(tuple.get(table.weeklyHours())),
                                    tuple.get(table.weeklyHoursChanged())))
                            .setIterationLength(ScenarioField.createScenarioField(
                                    Optional.ofNullable(tuple.get(table.iterationLength())),
                                    tuple.get(table.iterationLengthChanged())))
                            .setIssueSource(ScenarioField.createScenarioField(
                                    Optional.ofNullable(tuple.get(table.issueSource())),
                                    tuple.get(table.issueSourceChanged())))
                            .setCapacityMeasurement(ScenarioField.createScenarioField(
                                    Optional.ofNullable(tuple.get(table.capacityMeasurement())),
                                    tuple.get(table.capacityMeasurementChanged())))
                            .setExcludedSprints(ScenarioField.createScenarioField(
                                    Optional.of(sprints), tuple.get(table.excludedSprintsChanged())))
                            .setAddToPlan(Optional.ofNullable(tuple.get(table.addToPlan()))));
        }
    }
}

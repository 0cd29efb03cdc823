/*
 * Serves three reads that all end in merge. Each loads board sprints by real id and the scenario's
 * sprint rows, then lays the UPDATED rows' title and dates over the sprints. Writes go to
 * ScenarioSprintPersistence. Revert runs inside a connection from DatabaseProvider, while update
 * hands the request over as it is. The service keeps no state beyond its three collaborators.
 */
package com.atlassian.rm.jpo.core.sprint;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.sprint.ScenarioSprintPersistence;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprint;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprintDescription;
import com.atlassian.rm.jpo.core.sprint.data.DefaultMergedSprint;
import com.atlassian.rm.jpo.core.sprint.data.MergedSprint;
import com.atlassian.rm.jpo.core.sprint.data.SprintsForItemKeysGetRequest;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprintService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads sprints from the environment's agile boards and applies the title and date changes of the
 * scenario's UPDATED sprint rows. Sprints are neither added nor deleted in a scenario.
 */
@Component("com.atlassian.rm.jpo.core.sprint.DefaultSprintService")
public class DefaultSprintService implements SprintService
{
    private final EnvironmentAgileSprintService environmentAgileSprintService;
    private final ScenarioSprintPersistence scenarioSprintPersistence;
    private final DatabaseProvider databaseProvider;

    @Autowired
    public DefaultSprintService(final EnvironmentAgileSprintService environmentAgileSprintService,
                                final ScenarioSprintPersistence scenarioSprintPersistence,
                                final DatabaseProvider databaseProvider)
    {
        this.environmentAgileSprintService = environmentAgileSprintService;
        this.scenarioSprintPersistence = scenarioSprintPersistence;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public void update(final BatchScenarioUpdateRequest<ScenarioSprintDescription> request) throws Exception
    {
        // Unlike revert, no connection is opened here, and the batch goes to the persistence
        // unchanged.
        scenarioSprintPersistence.update(request);
    }

    @Override
    public void revert(final BatchScenarioRevertRequest request) throws Exception
    {
        // The persistence call receives the connection that databaseProvider.run supplies as its
        // first argument.
        databaseProvider.run(connection -> scenarioSprintPersistence.revert(connection, request));
    }

    @Override
    public Set<EnvironmentAgileSprint> getSprintsForItemKeysWithoutPermissionCheck(final SprintsForItemKeysGetRequest request)
            throws Exception
    {
        // Item keys are reduced to real ids before the lookup, and only sprints the environment
        // returns go on to be merged.
        final Map<Long, EnvironmentAgileSprint> sprints =
                environmentAgileSprintService.getSprints(ScenarioEntityUtil.tryGetRealIds(request.getItemKeys()));
        // Rows are fetched for the sprints found, not for the keys asked. For example, asking for
        // "5" and "9" when only sprint 5 exists reads rows for "5" alone.
        final Set<String> sprintKeys = sprints.keySet().stream().map(String::valueOf).collect(Collectors.toSet());
        // When no sprint is found, the persistence is not queried and an empty list of changes is
        // merged.
        final List<ScenarioSprint> changes = sprintKeys.isEmpty()
                ? Collections.<ScenarioSprint>emptyList()
                : scenarioSprintPersistence.getSubSet(request.getScenario().getScenarioId(), sprintKeys);

        // LinkedHashSet keeps the order that merge returns, which follows the map's values.
        final Set<EnvironmentAgileSprint> result = new LinkedHashSet<>();
        // Because onlyChanged is false, unchanged sprints come back too, with their board values.
        for (final MergedSprint sprint : merge(sprints.values(), changes, false))
        {
            // Only the values side is kept, so callers get the scenario's title and dates without
            // the originals.
            result.add(sprint.getValues());
        }
        return result;
    }

    @Override
    public List<MergedSprint> getMergedScenarioSprints(final Scenario scenario) throws Exception
    {
        // This read starts from the rows and loads only the sprints they name, the reverse of the
        // other two reads.
        final List<ScenarioSprint> changes = scenarioSprintPersistence.getAll(scenario.getScenarioId());
        final Map<Long, EnvironmentAgileSprint> sprints =
                environmentAgileSprintService.getSprints(ScenarioEntityUtil.extractRealIdsAsLong(changes));
        // With onlyChanged true, sprints without an UPDATED row are dropped, so a sprint named
        // only by other row types is not listed.
        return merge(sprints.values(), changes, true);
    }

    @Override
    public Optional<MergedSprint> getMergedSprint(final Scenario scenario, final String itemKey) throws Exception
    {
        final Collection<Long> ids = ScenarioEntityUtil.tryGetRealIds(Collections.singletonList(itemKey));
        // A key that gives no real id returns empty before any board or persistence call.
        if (ids.isEmpty())
        {
            return Optional.empty();
        }
        final Map<Long, EnvironmentAgileSprint> sprints = environmentAgileSprintService.getSprints(ids);
        final List<ScenarioSprint> changes =
                scenarioSprintPersistence.getSubSet(scenario.getScenarioId(), Collections.singleton(itemKey));
        // Only one id is asked for, so the first merged entry is the answer, and an id the board
        // doesn't return gives empty.
        return merge(sprints.values(), changes, false).stream().findFirst();
    }

    /**
     * One merged sprint per sprint, in the sprints' order; with onlyChanged, only those the scenario
     * changed.
     */
    private static List<MergedSprint> merge(final Collection<EnvironmentAgileSprint> sprints,
                                            final List<ScenarioSprint> changes,
                                            final boolean onlyChanged) throws DataValidationException
    {
        // Only UPDATED rows count. If several rows share an item key, the merge function keeps the
        // last one instead of letting toMap throw.
        final Map<String, ScenarioSprint> changesByKey = changes.stream()
                .filter(change -> change.getScenarioType() == ScenarioType.UPDATED)
                .collect(Collectors.toMap(ScenarioSprint::getItemKey, change -> change, (first, second) -> second));
        final List<MergedSprint> merged = new ArrayList<>();
        for (final EnvironmentAgileSprint sprint : sprints)
        {
            // Rows match on the sprint id in decimal, so sprint 17 matches key "17".
            final String itemKey = String.valueOf(sprint.getId());
            final ScenarioSprint change = changesByKey.get(itemKey);
            if (change == null)
            {
                if (!onlyChanged)
                {
                    merged.add(new DefaultMergedSprint(itemKey, Optional.empty(), sprint, sprint));
                }
                continue;
            }
            // A title changed to an empty value keeps the board name, whereas an empty date change
            // clears the date.
            final String name = change.getTitle().isChanged() && change.getTitle().getValue().isPresent()
                    ? change.getTitle().getValue().get()
                    : sprint.getName();
            // Id, board, state, completion date and goal always come from the board, and only the
            // name, start and end can differ.
            final EnvironmentAgileSprint values = new EnvironmentAgileSprint(sprint.getId(), sprint.getBoardId(), name,
                    sprint.getState(),
                    applyDate(sprint.getStartDateTime(), change.getStartDate()),
                    applyDate(sprint.getEndDateTime(), change.getEndDate()),
                    sprint.getCompleteDateTime(), sprint.getGoal());
            // The originals stay the unchanged board sprint, so the two sides show what the
            // scenario moved.
            merged.add(new DefaultMergedSprint(itemKey, Optional.of(ScenarioType.UPDATED), values, sprint));
        }
        return merged;
    }

    private static Optional<DateTime> applyDate(final Optional<DateTime> original, final ScenarioField<Long> change)
    {
        // Joda's DateTime constructor reads the Long as milliseconds since the epoch, and a
        // changed field with an empty value gives an empty date.
        return change.isChanged() ? change.getValue().map(DateTime::new) : original;
    }
}

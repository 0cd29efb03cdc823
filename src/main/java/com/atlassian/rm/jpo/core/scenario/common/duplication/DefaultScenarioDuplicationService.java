/*
 * Copies every kind of item from one scenario into another on the caller's connection. The
 * injected duplicators are sorted so each runs after those copying the kinds it requires, as read
 * from its ScenarioItemDuplicatorConfiguration. The old-to-new key pairs each duplicator returns
 * are recorded under its kind in one ScenarioDuplicationState, which every later duplicator
 * receives. The state and the order are built anew on each call.
 */
package com.atlassian.rm.jpo.core.scenario.common.duplication;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.sql.ScenarioDuplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runs every duplicator of the plugin, each after the duplicators of the kinds it requires, and
 * hands the keys the copies got on to the later ones. A required kind no duplicator copies is
 * taken as done (its items keep their keys).
 */
@Component("com.atlassian.rm.jpo.core.scenario.common.duplication.DefaultScenarioDuplicationService")
public class DefaultScenarioDuplicationService implements ScenarioDuplicationService
{
    private final List<ScenarioItemDuplicator> duplicators;

    @Autowired
    public DefaultScenarioDuplicationService(final List<ScenarioItemDuplicator> duplicators)
    {
        // A copy of the injected list, whose order decides which of several ready duplicators runs
        // first.
        this.duplicators = new ArrayList<>(duplicators);
    }

    @Override
    public void duplicate(final ConnectionAdapter connection, final Scenario original, final Scenario duplicate)
            throws Exception
    {
        final ScenarioDuplicationState state = new ScenarioDuplicationState();
        for (final ScenarioItemDuplicator duplicator : inDependencyOrder())
        {
            final ScenarioEntityTargetType targetType = configurationOf(duplicator).duplicates();
            for (final ScenarioDuplication duplication : duplicator.duplicate(connection, state, original, duplicate))
            {
                // Registering happens after the duplicator returns, so a duplicator can look up
                // only the keys of kinds run before it, not those of its own kind.
                state.register(targetType, duplication.getOriginalItemKey(), duplication.getDuplicateItemKey());
            }
        }
    }

    private List<ScenarioItemDuplicator> inDependencyOrder()
    {
        // A required kind outside this set never blocks, since nothing would ever mark it done.
        final Set<ScenarioEntityTargetType> provided = EnumSet.noneOf(ScenarioEntityTargetType.class);
        for (final ScenarioItemDuplicator duplicator : duplicators)
        {
            provided.add(configurationOf(duplicator).duplicates());
        }
        final Set<ScenarioEntityTargetType> done = EnumSet.noneOf(ScenarioEntityTargetType.class);
        final List<ScenarioItemDuplicator> pending = new ArrayList<>(duplicators);
        final List<ScenarioItemDuplicator> ordered = new ArrayList<>();
        while (!pending.isEmpty())
        {
            ScenarioItemDuplicator next = null;
            // Picks the first pending duplicator in list order whose required kinds are all done
            // or unprovided. For example, with [Issue requiring Team, Team], the first pass picks
            // Team and the second picks Issue.
            for (final ScenarioItemDuplicator duplicator : pending)
            {
                boolean ready = true;
                for (final ScenarioEntityTargetType required : Arrays.asList(configurationOf(duplicator).requires()))
                {
                    if (provided.contains(required) && !done.contains(required))
                    {
                        ready = false;
                    }
                }
                if (ready)
                {
                    next = duplicator;
                    break;
                }
            }
            // No pending duplicator is ready, so the remaining ones require each other, directly
            // or through a chain.
            if (next == null)
            {
                throw new IllegalStateException("The scenario item duplicators require each other in a cycle: " + pending);
            }
            pending.remove(next);
            ordered.add(next);
            // The kind counts as done after its first duplicator runs, even if another pending
            // duplicator copies the same kind.
            done.add(configurationOf(next).duplicates());
        }
        return ordered;
    }

    private static ScenarioItemDuplicatorConfiguration configurationOf(final ScenarioItemDuplicator duplicator)
    {
        // Read from the runtime class by reflection; a duplicator without the annotation stops the
        // whole duplication.
        final ScenarioItemDuplicatorConfiguration configuration =
                duplicator.getClass().getAnnotation(ScenarioItemDuplicatorConfiguration.class);
        if (configuration == null)
        {
            throw new IllegalStateException(duplicator.getClass().getName() + " has no ScenarioItemDuplicatorConfiguration.");
        }
        return configuration;
    }
}

/*
 * Copies a map of source teams into target teams by walking each team's resources through a
 * TeamsTransformationConfiguration. For each resource it reads the person, then builds the Jira
 * user and the person only the first time that person id appears. After that it builds the
 * resource, and once all resources are done, the team from its resource list. Any
 * DataValidationException from the configuration stops the run, and no map is returned.
 */
package com.atlassian.rm.jpo.utils.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class TeamsTransformer
{
    private TeamsTransformer()
    {
    }

    // A person met in several resources is built once and shared.
    public static <ST, SR, SP, SJ, TT, TR, TP, TJ> Map<Long, TT> transform(final Map<Long, ST> sourceTeams,
            final TeamsTransformationConfiguration<ST, SR, SP, SJ, TT, TR, TP, TJ> configuration)
            throws DataValidationException
    {
        // Keyed by source person id and kept across all teams, so a person in two teams also maps
        // to a single target person.
        final Map<Long, TP> targetPersons = new HashMap<>();
        // LinkedHashMap keeps the result in the iteration order of sourceTeams.values().
        final Map<Long, TT> targetTeams = new LinkedHashMap<>();
        for (final ST sourceTeam : sourceTeams.values())
        {
            final List<TR> targetResources = new ArrayList<>();
            for (final SR sourceResource : configuration.getSourceResources(sourceTeam))
            {
                final SP sourcePerson = configuration.getSourcePerson(sourceResource);
                final long personId = configuration.getSourcePersonId(sourcePerson);
                TP targetPerson = targetPersons.get(personId);
                if (targetPerson == null)
                {
                    final Optional<TJ> targetJiraUser =
                            configuration.createTargetJiraUser(configuration.getSourceJiraUser(sourcePerson));
                    targetPerson = configuration.createTargetPerson(sourcePerson, targetJiraUser);
                    targetPersons.put(personId, targetPerson);
                }
                // Target resources keep the order in which getSourceResources returned them.
                targetResources.add(configuration.createTargetResource(sourceResource, targetPerson));
            }
            // A second source team with the same id would replace the earlier entry in the result.
            targetTeams.put(configuration.getSourceTeamId(sourceTeam),
                    configuration.createTargetTeam(sourceTeam, targetResources));
        }
        return targetTeams;
    }
}

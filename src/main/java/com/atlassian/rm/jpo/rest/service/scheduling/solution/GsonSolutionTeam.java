/*
 * Converts a scheduling solution's ScheduleTeam into the JSON shape of solution output. That shape
 * holds the scheduling mode, the sprint length for Scrum teams, the iteration start type, each
 * resource's availability and absences, intervals, overlapping sprints and the issue source id.
 * The constructor is private, so TO_GSON is the only way to build an instance. The package-private
 * getters read the fields back and wrap the nullable sprint length and issue source id in
 * Optional.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.solution;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleResource;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleTeam;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

class GsonSolutionTeam implements GsonEntity
{
    /**
     * Written as an anonymous class rather than a lambda so that it can hold the private transform
     * helper used for resources.
     */
    @SuppressWarnings("RedundantTypeArguments")
    static final Function<ScheduleTeam, GsonSolutionTeam> TO_GSON = new Function<ScheduleTeam, GsonSolutionTeam>()
    {
        @Override
        public GsonSolutionTeam apply(final ScheduleTeam team)
        {
            GsonSolutionTeam gson = new GsonSolutionTeam();

            // The mode is stored as the enum constant's name string, not the enum itself.
            gson.mode = team.getSchedulingMode().name();

            // Only Scrum teams get a sprint length; for other modes it stays null and
            // getSprintLength returns empty.
            if (team.getSchedulingMode().equals(SchedulingMode.Scrum))
            {
                gson.sprintLength = team.getDefaultSprintWeeks();
            }
            // When the team has no iteration start type, the field stays null.
            if (team.getIterationStartType().isPresent())
            {
                gson.iterationStartType = team.getIterationStartType().get().name();
            }
            gson.resources = transform(team.getResources());
            gson.intervals = GsonSolutionInterval.toJson(team);
            // An empty overlap map is left as null rather than stored, so getOverlappingSprints
            // can return null.
            if (!team.getOverlappingSprints().isEmpty())
            {
                gson.overlappingSprints = team.getOverlappingSprints();
            }
            gson.issueSourceId = team.getIssueSourceId().orElse(null);

            return gson;
        }

        // Builds a map keyed by resource key; if two resources share a key, the later one replaces
        // the earlier.
        private Map<String, GsonSolutionResource> transform(Set<ScheduleResource> resources)
        {
            Map<String, GsonSolutionResource> gsonResources = new HashMap<>();
            for (ScheduleResource resource : resources)
            {
                // Copies each resource's interval availabilities as they are, and maps its absence
                // intervals through GsonInterval.TO_GSON before wrapping them in a Gson list.
                gsonResources.put(resource.getKey(), new GsonSolutionResource(
                        GsonLists.newArrayList(resource.getIntervalAvailabilities()),
                        GsonLists.newArrayList(resource.getAbsenceIntervals().stream().map(GsonInterval.TO_GSON).collect(Collectors.toList()))
                ));
            }
            return gsonResources;
        }
    };

    @Expose private String mode;
    @Expose @Nullable private Integer sprintLength;
    @Expose private String iterationStartType;
    @Expose private Map<String, GsonSolutionResource> resources;
    @Expose private List<GsonSolutionInterval> intervals;
    @Expose private Map<String, Set<String>> overlappingSprints;
    @Expose private Long issueSourceId;

    private GsonSolutionTeam()
    {
    }

    String getMode()
    {
        return mode;
    }

    Optional<Integer> getSprintLength()
    {
        return Optional.ofNullable(sprintLength);
    }

    List<GsonSolutionInterval> getIntervals()
    {
        return intervals;
    }

    String getIterationStartType()
    {
        return iterationStartType;
    }

    Map<String, GsonSolutionResource> getResourceMap()
    {
        return resources;
    }

    Map<String, Set<String>> getOverlappingSprints()
    {
        return overlappingSprints;
    }

    Optional<Long> getIssueSourceId()
    {
        return Optional.ofNullable(issueSourceId);
    }
}

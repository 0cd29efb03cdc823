/*
 * Converts a core Scrum or Kanban team suggestion into a flat Gson entity with iteration length,
 * scheduling mode, avatar URL, velocity, and active and future sprints. The full constructor is
 * private, so the two static factories are the only way to build a populated instance. They unwrap
 * the core Optionals to null and turn each sprint into a GsonSprint through
 * GsonSprint.createForTeamSuggestion. The getters only return the stored fields.
 */
package com.atlassian.rm.jpo.rest.service.team.suggestion;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.team.suggestion.KanbanTeamSuggestion;
import com.atlassian.rm.jpo.core.team.suggestion.ScrumTeamSuggestion;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.atlassian.rm.jpo.rest.service.sprint.GsonSprint;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

class GsonTeamSuggestion implements GsonEntity
{
    @Expose
    private Long iterationLength;

    @Expose
    private SchedulingMode schedule;

    @Expose
    private String avatarUrl;

    @Expose
    private Double velocity;

    @Expose
    private List<GsonSprint> activeSprints;

    @Expose
    private List<GsonSprint> futureSprints;

    /*
     * For Gson deserialization only.
     */
    @Deprecated
    private GsonTeamSuggestion()
    {
    }

    /**
     * Stores each argument as given; the sprint lists are kept by reference, not copied.
     */
    private GsonTeamSuggestion(Long iterationLength,
                               SchedulingMode schedule,
                               String avatarUrl,
                               Double velocity,
                               List<GsonSprint> activeSprints,
                               List<GsonSprint> futureSprints)

    {
        this.iterationLength = iterationLength;
        this.schedule = schedule;
        this.avatarUrl = avatarUrl;
        this.velocity = velocity;
        this.activeSprints = activeSprints;
        this.futureSprints = futureSprints;
    }

    public Long getIterationLength()
    {
        return iterationLength;
    }

    public SchedulingMode getSchedule()
    {
        return schedule;
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public Double getVelocity()
    {
        return velocity;
    }

    public List<GsonSprint> getActiveSprints()
    {
        return activeSprints;
    }

    public List<GsonSprint> getFutureSprints()
    {
        return futureSprints;
    }

    /**
     * A Kanban suggestion carries only the schedule and avatar URL, while iteration length,
     * velocity and both sprint lists stay null. An absent avatar Optional becomes null.
     */
    public static GsonTeamSuggestion createKanban(KanbanTeamSuggestion kanbanTeamSuggestion)
    {
        return new GsonTeamSuggestion(null,
                                      kanbanTeamSuggestion.getSchedule(),
                                      kanbanTeamSuggestion.getAvatarUrl().orElse(null),
                                      null,
                                      null,
                                      null);
    }

    /**
     * Builds both sprint lists in the order the suggestion returns its sprints, one GsonSprint per
     * sprint. A Scrum suggestion with no sprints therefore yields empty lists, not null, which
     * keeps it apart from a Kanban one. Absent iteration length, avatar URL and velocity become
     * null.
     */
    public static GsonTeamSuggestion createScrum(ScrumTeamSuggestion scrumTeamSuggestion)
    {
        List<GsonSprint> gsonActiveSprints = new ArrayList<>();
        for (EnvironmentAgileSprint sprint : scrumTeamSuggestion.getActiveSprints())
        {
            gsonActiveSprints.add(GsonSprint.createForTeamSuggestion(sprint));
        }

        List<GsonSprint> gsonFutureSprints = new ArrayList<>();
        for (EnvironmentAgileSprint sprint : scrumTeamSuggestion.getFutureSprints())
        {
            gsonFutureSprints.add(GsonSprint.createForTeamSuggestion(sprint));
        }

        return new GsonTeamSuggestion(scrumTeamSuggestion.getIterationLength().orElse(null),
                                      scrumTeamSuggestion.getSchedule(),
                                      scrumTeamSuggestion.getAvatarUrl().orElse(null),
                                      scrumTeamSuggestion.getVelocity().orElse(null),
                                      gsonActiveSprints,
                                      gsonFutureSprints);
    }
}

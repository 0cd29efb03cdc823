/*
 * Builds the JSON view of a board sprint from an EnvironmentAgileSprint. TO_GSON and
 * createForTeamSuggestion both lead to the private fromSprint, so both uses produce one shape.
 */
package com.atlassian.rm.jpo.rest.service.sprint;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * JSON form of a board sprint. Dates are epoch millis, null when the sprint has none.
 */
public class GsonSprint implements GsonEntity
{
    public static final Function<EnvironmentAgileSprint, GsonSprint> TO_GSON = GsonSprint::fromSprint;

    @Expose
    private String id;

    @Expose
    private Long boardId;

    @Expose
    private String title;

    @Expose
    private String state;

    @Expose
    @Nullable
    private Long startDate;

    @Expose
    @Nullable
    private Long endDate;

    @Expose
    @Nullable
    private Long completeDate;

    @Expose
    @Nullable
    private String goal;

    private GsonSprint()
    {
        /* for Gson */
    }

    /**
     * A team suggestion lists the sprints of the suggested team's board in the same form.
     */
    public static GsonSprint createForTeamSuggestion(final EnvironmentAgileSprint sprint)
    {
        return fromSprint(sprint);
    }

    private static GsonSprint fromSprint(final EnvironmentAgileSprint sprint)
    {
        final GsonSprint gsonSprint = new GsonSprint();
        // The id is sent as a string (an id of 42 becomes "42"), while boardId stays numeric.
        gsonSprint.id = String.valueOf(sprint.getId());
        gsonSprint.boardId = sprint.getBoardId();
        gsonSprint.title = sprint.getName();
        // The state enum is sent as its constant name.
        gsonSprint.state = sprint.getState().name();
        // Each optional Joda DateTime becomes its epoch millis, or null when the sprint lacks that
        // date; endDate and completeDate follow the same rule.
        gsonSprint.startDate = sprint.getStartDateTime().map(DateTime::getMillis).orElse(null);
        gsonSprint.endDate = sprint.getEndDateTime().map(DateTime::getMillis).orElse(null);
        gsonSprint.completeDate = sprint.getCompleteDateTime().map(DateTime::getMillis).orElse(null);
        gsonSprint.goal = sprint.getGoal().orElse(null);
        return gsonSprint;
    }
}

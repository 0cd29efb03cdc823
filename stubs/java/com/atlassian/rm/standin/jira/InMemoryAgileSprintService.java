/*
 * Stand-in for Jira (the host application): the sprints of its agile boards. The velocity of a
 * closed sprint is the one the seed gives, else the estimate of the done issues whose last sprint
 * it is (story points, or hours on a board that estimates in time).
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprintService;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryAgileSprintService")
public class InMemoryAgileSprintService implements EnvironmentAgileSprintService
{
    private static final double SECONDS_PER_HOUR = 3600.0;

    private final InMemoryJira jira;

    @Autowired
    public InMemoryAgileSprintService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public List<EnvironmentAgileSprint> findSprints(final long boardId, final Set<EnvironmentAgileSprint.State> states)
            throws EnvironmentServiceException
    {
        return jira.locked(d ->
        {
            requireBoard(d, boardId);
            return d.sprints.stream()
                .filter(sprint -> sprint.boardId == boardId)
                .map(this::toSprint)
                .filter(sprint -> states.contains(sprint.getState()))
                .sorted(Comparator.comparing((EnvironmentAgileSprint sprint) -> !sprint.getStartDateTime().isPresent())
                    .thenComparing(sprint -> sprint.getStartDateTime().map(DateTime::getMillis).orElse(0L))
                    .thenComparing(EnvironmentAgileSprint::getId))
                .collect(Collectors.toList());
        });
    }

    @Override
    public Map<Long, Double> getSprintVelocities(final long boardId) throws EnvironmentServiceException
    {
        return jira.locked(d ->
        {
            final JiraData.Board board = requireBoard(d, boardId);
            final Map<Long, Double> velocities = new LinkedHashMap<>();
            for (JiraData.Sprint sprint : d.sprints)
            {
                if (sprint.boardId == boardId && "CLOSED".equalsIgnoreCase(sprint.state))
                {
                    velocities.put(sprint.id, sprint.velocity != null ? sprint.velocity : computeVelocity(d, board, sprint));
                }
            }
            return velocities;
        });
    }

    @Override
    public Map<Long, EnvironmentAgileSprint> getSprints(final Collection<Long> sprintIds)
    {
        return jira.locked(d ->
        {
            final Map<Long, EnvironmentAgileSprint> sprints = new LinkedHashMap<>();
            for (Long id : sprintIds)
            {
                final JiraData.Sprint sprint = id == null ? null : d.sprint(id);
                if (sprint != null)
                {
                    sprints.put(sprint.id, toSprint(sprint));
                }
            }
            return sprints;
        });
    }

    @Override
    public boolean updateSprint(final long sprintId, final Optional<String> name, final Optional<Long> startDate,
                                final Optional<Long> endDate) throws EnvironmentServiceException
    {
        if (name.isPresent() && name.get().trim().isEmpty())
        {
            throw new EnvironmentServiceException("A sprint needs a name");
        }
        return jira.locked(d ->
        {
            final JiraData.Sprint sprint = d.sprint(sprintId);
            if (sprint == null)
            {
                return false;
            }
            final long start = startDate.orElse(sprint.start == null ? Long.MIN_VALUE : sprint.start);
            final long end = endDate.orElse(sprint.end == null ? Long.MAX_VALUE : sprint.end);
            if (start > end)
            {
                throw new EnvironmentServiceException("A sprint cannot end before it starts");
            }
            name.ifPresent(value -> sprint.name = value.trim());
            startDate.ifPresent(value -> sprint.start = value);
            endDate.ifPresent(value -> sprint.end = value);
            return true;
        });
    }

    private static JiraData.Board requireBoard(final JiraData d, final long boardId) throws EnvironmentEntityNotFoundException
    {
        final JiraData.Board board = d.board(boardId);
        if (board == null)
        {
            throw new EnvironmentEntityNotFoundException("No board with id " + boardId);
        }
        return board;
    }

    private static double computeVelocity(final JiraData d, final JiraData.Board board, final JiraData.Sprint sprint)
    {
        double velocity = 0;
        for (JiraData.Issue issue : d.issues)
        {
            final JiraData.Status status = d.status(issue.statusId);
            final boolean done = status != null && "done".equals(status.category);
            final boolean lastSprint = !issue.sprintIds.isEmpty()
                && issue.sprintIds.get(issue.sprintIds.size() - 1) == sprint.id;
            if (done && lastSprint)
            {
                if (board.usingStoryPoints)
                {
                    velocity += issue.storyPoints == null ? 0 : issue.storyPoints;
                }
                else
                {
                    velocity += issue.originalEstimate == null ? 0 : issue.originalEstimate / SECONDS_PER_HOUR;
                }
            }
        }
        return velocity;
    }

    private EnvironmentAgileSprint toSprint(final JiraData.Sprint sprint)
    {
        final DateTimeZone zone = DateTimeZone.forID(jira.getZone().getId());
        return new EnvironmentAgileSprint(sprint.id, sprint.boardId, sprint.name,
            EnvironmentAgileSprint.State.valueOf(sprint.state.toUpperCase(Locale.ROOT)),
            Optional.ofNullable(sprint.start).map(millis -> new DateTime(millis, zone)),
            Optional.ofNullable(sprint.end).map(millis -> new DateTime(millis, zone)),
            Optional.ofNullable(sprint.complete).map(millis -> new DateTime(millis, zone)),
            Optional.ofNullable(sprint.goal));
    }
}

/*
 * Returns the velocities of the most recently completed closed sprints of a board, at most five,
 * oldest first. getPastVelocities first checks that the board exists, is scrum and uses story
 * points, then fetches a sprint-id-to-velocity map. getLastFewSprints takes the board's closed
 * sprints, orders them with SprintComparator, keeps those present in that map and trims to the
 * tail. Each kept sprint's name is then paired with its velocity from the same map.
 */
package com.atlassian.rm.jpo.core.team.pastvelocity;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.core.team.VelocityEntry;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.boards.AgileBoard;
import com.atlassian.rm.jpo.env.boards.EnvironmentAgileBoardService;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprintService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.team.pastvelocity.DefaultPastVelocityService")
public class DefaultPastVelocityService implements PastVelocityService {
  /**
   * Upper bound on returned entries; fewer come back when fewer closed sprints have a velocity.
   */
  private static final int PAST_VELOCITIES_COUNT = 5;

  private final EnvironmentAgileBoardService environmentAgileBoardService;
  private final EnvironmentAgileSprintService environmentAgileSprintService;

  @Autowired
  public DefaultPastVelocityService(
      EnvironmentAgileBoardService environmentAgileBoardService,
      EnvironmentAgileSprintService environmentAgileSprintService) {
    this.environmentAgileBoardService = environmentAgileBoardService;
    this.environmentAgileSprintService = environmentAgileSprintService;
  }

  @Override
  public List<VelocityEntry> getPastVelocities(long boardId)
      throws EnvironmentServiceException, PersistenceException {
    // Runs before any sprint lookup, so an unknown, non-scrum or non-story-point board fails with
    // its own exception instead of producing a list.
    validateBoard(boardId);

    Map<Long, Double> sprintVelocities = environmentAgileSprintService.getSprintVelocities(boardId);
    List<EnvironmentAgileSprint> lastFewSprints = getLastFewSprints(boardId, sprintVelocities);

    // The map lookup finds every id, because getLastFewSprints kept only sprints whose ids are
    // keys of this same map.
    return lastFewSprints
        .stream()
        .map(sprint -> new VelocityEntry(sprint.getName(), sprintVelocities.get(sprint.getId())))
        .collect(Collectors.toList());
  }

  private void validateBoard(long boardId) throws PersistenceException, EnvironmentServiceException {
    Optional<AgileBoard> agileBoard = environmentAgileBoardService.getAgileBoard(boardId);
    if (!agileBoard.isPresent()) {
      throw new EnvironmentEntityNotFoundException(String.format("Could not find board with ID: %s", boardId));
    }
    // The checks run in order: missing board, then board type, then estimation, so a missing
    // kanban board reports not-found.
    if (!agileBoard.get().getType().equals(AgileBoard.Type.SCRUM)) {
      throw new PastVelocityServiceErrors.NonScrumAgileBoardError();
    }
    if (!agileBoard.get().isUsingStoryPoints()) {
      throw new PastVelocityServiceErrors.NonStoryPointsBoardError();
    }
  }

  private List<EnvironmentAgileSprint> getLastFewSprints(long boardId, Map<Long, Double> sprintVelocities)
      throws EnvironmentServiceException {
    List<EnvironmentAgileSprint> closedSprints = new ArrayList<>(
        environmentAgileSprintService.findSprints(
            boardId, new HashSet<>(Arrays.asList(EnvironmentAgileSprint.State.CLOSED))));

    // Sorting before filtering keeps completion order, so cutting the tail later keeps the newest
    // sprints.
    Collections.sort(closedSprints, new SprintComparator());

    // Closed sprints with no velocity entry are dropped here, so they do not use up any of the
    // five slots.
    List<EnvironmentAgileSprint> sprintsWithVelocities =
        closedSprints.stream()
            .filter(sprint -> sprintVelocities.containsKey(sprint.getId()))
            .collect(Collectors.toList());

    return getLastFewElements(sprintsWithVelocities, PAST_VELOCITIES_COUNT);
  }

  /**
   * Gets the last few elements of a list.  If the list is shorter than the requested number of
   * elements, then the call will succeed, and elements will be returned.
   */
  private <T> List<T> getLastFewElements(List<T> list, int elementCount) {
    // Start index is clamped at zero: size 8 and count 5 give subList(3, 8), the last five; size 3
    // gives subList(0, 3), the whole list; an empty list gives an empty result.
    return list.subList(Math.max(list.size() - elementCount, 0), list.size());
  }

  /**
   * Orders sprints by completion time ascending, placing sprints with no completion time before
   * all completed ones and treating two such sprints as equal.
   */
  public static class SprintComparator implements Comparator<EnvironmentAgileSprint> {

    @Override
    public int compare(EnvironmentAgileSprint o1, EnvironmentAgileSprint o2) {
      if (!o1.getCompleteDateTime().isPresent() && !o2.getCompleteDateTime().isPresent()) {
        return 0;
      } else if (!o1.getCompleteDateTime().isPresent() && o2.getCompleteDateTime().isPresent()) {
        // Only o1 lacks a completion time, so it sorts first.
        return -1;
      } else if (o1.getCompleteDateTime().isPresent() && !o2.getCompleteDateTime().isPresent()) {
        return 1;
      }
      // Both times are present here, so get() cannot fail.
      return o1.getCompleteDateTime().get().compareTo(o2.getCompleteDateTime().get());
    }
  }
}

/*
 * Suggestion for a scrum team that adds an optional iteration length, an optional velocity and a
 * list of sprints. The active and future views are derived on every call by filtering that list on
 * sprint state.
 */
package com.atlassian.rm.jpo.core.team.suggestion;

import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ScrumTeamSuggestion extends BaseTeamSuggestion {

  private final Optional<Long> iterationLength;
  private final Optional<Double> velocity;
  /**
   * The caller's list reference is stored as is, and getActiveAndFutureSprints returns that same
   * reference.
   */
  private final List<EnvironmentAgileSprint> activeAndFutureSprints;

  public ScrumTeamSuggestion(
      Optional<String> avatarUrl,
      Optional<Long> iterationLength,
      Optional<Double> velocity,
      List<EnvironmentAgileSprint> activeAndFutureSprints) {
    super(SchedulingMode.Scrum, avatarUrl);
    this.iterationLength = iterationLength;
    this.velocity = velocity;
    this.activeAndFutureSprints = activeAndFutureSprints;
  }

  public Optional<Long> getIterationLength() {
    return iterationLength;
  }

  public Optional<Double> getVelocity() {
    return velocity;
  }

  public List<EnvironmentAgileSprint> getActiveAndFutureSprints() {
    return activeAndFutureSprints;
  }

  public List<EnvironmentAgileSprint> getActiveSprints() {
    return filterSprintsByState(EnvironmentAgileSprint.State.ACTIVE);
  }

  public List<EnvironmentAgileSprint> getFutureSprints() {
    return filterSprintsByState(EnvironmentAgileSprint.State.FUTURE);
  }

  /**
   * Builds a new list on each call, keeping the stored order and returning an empty list when
   * nothing matches. Sprints in any other state appear in neither getActiveSprints nor
   * getFutureSprints.
   */
  public List<EnvironmentAgileSprint> filterSprintsByState(EnvironmentAgileSprint.State state) {
    return activeAndFutureSprints.stream()
        .filter(sprint -> sprint.getState() == state)
        .collect(Collectors.toList());
  }
}

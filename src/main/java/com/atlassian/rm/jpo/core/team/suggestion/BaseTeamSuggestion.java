/*
 * Holds the scheduling mode and optional avatar URL common to team suggestions. The scrum and
 * kanban subclasses each fix the mode in their constructor.
 */
package com.atlassian.rm.jpo.core.team.suggestion;

import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;

import java.util.Optional;

public abstract class BaseTeamSuggestion {
  private final SchedulingMode schedule;
  private final Optional<String> avatarUrl;

  protected BaseTeamSuggestion(SchedulingMode schedule, Optional<String> avatarUrl) {
    this.schedule = schedule;
    this.avatarUrl = avatarUrl;
  }

  public SchedulingMode getSchedule() {
    return schedule;
  }

  public Optional<String> getAvatarUrl() {
    return avatarUrl;
  }
}

/*
 * Suggestion for a kanban team that carries only an optional avatar URL, with the mode fixed to
 * Kanban.
 */
package com.atlassian.rm.jpo.core.team.suggestion;

import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;

import java.util.Optional;

public class KanbanTeamSuggestion extends BaseTeamSuggestion {
  public KanbanTeamSuggestion(Optional<String> avatarUrl) {
    super(SchedulingMode.Kanban, avatarUrl);
  }
}

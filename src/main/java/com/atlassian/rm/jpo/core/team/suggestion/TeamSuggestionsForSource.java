/*
 * Groups the suggestions for one issue source. The private constructor is reachable only through
 * two factories. createScrum sets a scrum list and leaves kanban empty, and createKanban does the
 * reverse, so an instance built by them never holds both.
 */
package com.atlassian.rm.jpo.core.team.suggestion;

import com.atlassian.rm.jpo.basics.issuesource.IssueSource;

import java.util.List;
import java.util.Optional;

public class TeamSuggestionsForSource {
  private final IssueSource source;
  private final Optional<List<ScrumTeamSuggestion>> scrumTeamSuggestions;
  private final Optional<KanbanTeamSuggestion> kanbanTeamSuggestion;

  private TeamSuggestionsForSource(
      IssueSource source,
      Optional<List<ScrumTeamSuggestion>> scrumTeamSuggestions,
      Optional<KanbanTeamSuggestion> kanbanTeamSuggestion) {
    this.source = source;
    this.scrumTeamSuggestions = scrumTeamSuggestions;
    this.kanbanTeamSuggestion = kanbanTeamSuggestion;
  }

  /**
   * Optional.of rejects null, so a null list throws here, while an empty list is allowed.
   */
  public static TeamSuggestionsForSource createScrum(
      IssueSource source,
      List<ScrumTeamSuggestion> scrumTeamSuggestions) {
    return new TeamSuggestionsForSource(
        source,
        Optional.of(scrumTeamSuggestions),
        Optional.empty());
  }

  /**
   * Optional.of likewise throws for a null kanban suggestion.
   */
  public static TeamSuggestionsForSource createKanban(
      IssueSource source,
      KanbanTeamSuggestion kanbanTeamSuggestion) {
    return new TeamSuggestionsForSource(
        source,
        Optional.empty(),
        Optional.of(kanbanTeamSuggestion));
  }

  public IssueSource getSource() {
    return source;
  }

  public Optional<List<ScrumTeamSuggestion>> getScrumTeamSuggestions() {
    return scrumTeamSuggestions;
  }

  public Optional<KanbanTeamSuggestion> getKanbanTeamSuggestion() {
    return kanbanTeamSuggestion;
  }
}

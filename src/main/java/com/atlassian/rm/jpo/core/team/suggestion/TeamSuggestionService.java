/*
 * Produces team suggestions for issue sources and turns them into plan-team creation requests.
 * suggestTeams picks a suggester by each source's type and collects the non-empty results in
 * source order. createPlanTeamRequestsFromIssueSources builds and enriches sources from
 * descriptions, runs suggestTeams on them, and maps every kanban and scrum suggestion to a request
 * named from the enriched source's title. Checked exceptions are rethrown wrapped in
 * RuntimeException, so the conversion method declares none.
 */
package com.atlassian.rm.jpo.core.team.suggestion;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;
import com.atlassian.rm.jpo.core.issuesource.IssueSourceEnricher;
import com.atlassian.rm.jpo.core.issuesource.data.DefaultIssueSource;
import com.atlassian.rm.jpo.core.issuesource.data.EnrichedIssueSource;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamRequest;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.team.SuggestTeamsRequest;
import com.atlassian.rm.jpo.core.team.suggestion.boardbased.BoardBasedTeamSuggester;
import com.atlassian.rm.jpo.core.team.suggestion.filterbased.FilterBasedTeamSuggester;
import com.atlassian.rm.jpo.core.team.suggestion.jqlbased.JqlBasedTeamSuggester;
import com.atlassian.rm.jpo.core.team.suggestion.projectbased.ProjectBasedTeamSuggester;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.team.suggestion.TeamSuggestionService")
public class TeamSuggestionService {

  /**
   * Team names are "<title> Team"; a source titled "Sales" gives "Sales Team", and an untitled one
   * gives "Jira Team".
   */
  private static final String TEAM_SUFFIX = "Team";
  private static final String DEFAULT_TEAM_NAME = "Jira";

  private final BoardBasedTeamSuggester boardBasedTeamSuggester;
  private final ProjectBasedTeamSuggester projectBasedTeamSuggester;
  private final FilterBasedTeamSuggester filterBasedTeamSuggester;
  private final JqlBasedTeamSuggester jqlBasedTeamSuggester;
  private final IssueSourceEnricher issueSourceEnricher;

  @Autowired
  public TeamSuggestionService(
      BoardBasedTeamSuggester boardBasedTeamSuggester,
      ProjectBasedTeamSuggester projectBasedTeamSuggester,
      FilterBasedTeamSuggester filterBasedTeamSuggester,
      JqlBasedTeamSuggester jqlBasedTeamSuggester,
      IssueSourceEnricher issueSourceEnricher) {
    this.boardBasedTeamSuggester = boardBasedTeamSuggester;
    this.projectBasedTeamSuggester = projectBasedTeamSuggester;
    this.filterBasedTeamSuggester = filterBasedTeamSuggester;
    this.jqlBasedTeamSuggester = jqlBasedTeamSuggester;
    this.issueSourceEnricher = issueSourceEnricher;
  }

  public ImmutableList<TeamSuggestionsForSource> suggestTeams(SuggestTeamsRequest request) throws
      EnvironmentServiceException {
    List<TeamSuggestionsForSource> suggestions = new ArrayList<>();
    for (IssueSource source : request.getSources()) {
      // An unhandled source type throws IllegalArgumentException here, which aborts the whole
      // call.
      TeamSuggester suggester = getSuggester(source.getType());
      Optional<TeamSuggestionsForSource> suggestion =
          suggester.generateSuggestions(source, request.getPlanningUnit());
      // Sources whose suggester returns empty add nothing, so the result can be shorter than the
      // request's sources.
      if (suggestion.isPresent()) {
        suggestions.add(suggestion.get());
      }
    }
    return ImmutableList.copyOf(suggestions);
  }

  public List<CreatePlanTeamRequest> createPlanTeamRequestsFromIssueSources(
      ImmutableMap<Long, IssueSourceDescription> issueSourceDescriptions,
      PlanningUnit planningUnit) {
    try {
      // Keys of the resulting map are the ids from the description map;
      // suggestionToCreatePlanTeamRequest later looks titles up by them.
      final Map<Long, EnrichedIssueSource> enrichedIssueSources =
          issueSourceEnricher.enrich(issueSourceDescriptions.entrySet().stream().map(
              entry -> {
                try {
                  return DefaultIssueSource.create(
                      entry.getKey(),
                      entry.getValue().getValue(),
                      entry.getValue().getType(),
                      entry.getValue().getPlanningUnitConversionFactor());
                } catch (DataValidationException e) {
                  // The checked exception is wrapped so it can leave the lambda. It therefore
                  // bypasses the outer catch and propagates as this RuntimeException.
                  throw new RuntimeException(e);
                }
              }).collect(Collectors.toList()), false);

      // The enriched sources, not the raw descriptions, feed the suggesters, in the map's
      // iteration order.
      final SuggestTeamsRequest request = new SuggestTeamsRequest(
          new ArrayList<IssueSource>(enrichedIssueSources.values()),
          planningUnit);

      // For each source, any kanban request comes before its scrum requests. Each scrum suggestion
      // becomes its own request, so a source with three scrum suggestions yields three requests
      // with the same name.
      return suggestTeams(request)
          .asList()
          .stream()
          .flatMap(teamSuggestionsForSource ->
              Stream.concat(
                  teamSuggestionsForSource.getKanbanTeamSuggestion()
                      .map(kanbanTeamSuggestion -> Stream.of(
                          suggestionToCreatePlanTeamRequest(enrichedIssueSources,
                              kanbanTeamSuggestion,
                              teamSuggestionsForSource,
                              SchedulingMode.Kanban)))
                      .orElse(Stream.empty()),
                  teamSuggestionsForSource.getScrumTeamSuggestions()
                      .orElse(Collections.emptyList())
                      .stream()
                      .map(scrumTeamSuggestion -> suggestionToCreatePlanTeamRequest(
                          enrichedIssueSources,
                          scrumTeamSuggestion,
                          teamSuggestionsForSource,
                          SchedulingMode.Scrum)))
          ).collect(Collectors.toList());
    } catch (DataValidationException | EnvironmentServiceException e) {
      throw new RuntimeException(e);
    }
  }

  private CreatePlanTeamRequest suggestionToCreatePlanTeamRequest(
      final Map<Long, EnrichedIssueSource> enrichedIssueSources,
      final BaseTeamSuggestion baseTeamSuggestion,
      final TeamSuggestionsForSource teamSuggestionsForSource,
      final SchedulingMode schedulingMode) {
    try {
      // Only the name, avatar URL, scheduling mode and source id are filled in; every other field
      // is empty.
      return new CreatePlanTeamRequest(
          Optional.empty(),
          Optional.of(String.join(" ",
              enrichedIssueSources.get(teamSuggestionsForSource.getSource().getId()).getTitle().orElse(DEFAULT_TEAM_NAME),
              TEAM_SUFFIX)),
          baseTeamSuggestion.getAvatarUrl(),
          schedulingMode,
          Optional.empty(),
          Optional.empty(),
          Optional.empty(),
          Optional.of(teamSuggestionsForSource.getSource().getId()),
          Optional.empty());
    } catch (DataValidationException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Maps the source type to its suggester; Custom sources go to the JQL-based one.
   */
  private TeamSuggester getSuggester(IssueSourceType type) {
    switch (type) {
      case Board:
        return boardBasedTeamSuggester;
      case Project:
        return projectBasedTeamSuggester;
      case Filter:
        return filterBasedTeamSuggester;
      case Custom:
        return jqlBasedTeamSuggester;
    }

    // Reached for any type that none of the four cases matches.
    throw new IllegalArgumentException("Unknown type: " + type);
  }
}

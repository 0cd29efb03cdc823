/*
 * Strategy for one kind of issue source: produces suggestions for a source in a planning unit, or
 * empty when there are none.
 */
package com.atlassian.rm.jpo.core.team.suggestion;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;

import java.util.Optional;

public interface TeamSuggester {
  Optional<TeamSuggestionsForSource> generateSuggestions(IssueSource source, PlanningUnit planningUnit)
      throws EnvironmentServiceException;
}

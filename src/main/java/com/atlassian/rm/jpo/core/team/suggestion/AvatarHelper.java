/*
 * Looks up an avatar URL for an issue source. It resolves the source to project ids, loads those
 * projects and returns the first non-empty avatar URL. It gives empty when no project has one or
 * when any step throws.
 */
package com.atlassian.rm.jpo.core.team.suggestion;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.core.issuesource.context.IssueSourceContextService;
import com.atlassian.rm.jpo.core.project.ProjectService;
import com.atlassian.rm.jpo.env.projects.JiraProject;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.team.suggestion.AvatarHelper")
public class AvatarHelper {

  private final IssueSourceContextService issueSourceContextService;
  private final ProjectService projectService;

  @Autowired
  public AvatarHelper(
      IssueSourceContextService issueSourceContextService,
      ProjectService projectService) {
    this.issueSourceContextService = issueSourceContextService;
    this.projectService = projectService;
  }

  public Optional<String> getAvatarUrlForSource(
      IssueSourceDescription source) {
    try {

      // Only this single source is passed; the other arguments are empty or false.
      final List<Long> projectIds = issueSourceContextService.getProjectIdsForIssueSources(Optional.empty(),
          Lists.newArrayList(source), Optional.empty(), false);
      final List<JiraProject> projects = projectService.getProjectsById(projectIds);

      for (JiraProject project : projects) {
        // Projects with an empty avatar URL are skipped, and the first match wins in the order
        // projectService returns them.
        if (!project.getAvatarUrl().isEmpty()) {
          return Optional.of(project.getAvatarUrl());
        }
      }
      return Optional.empty();
    } catch (Exception e) {
      return Optional.empty();
    }
  }
}

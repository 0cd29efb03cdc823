/*
 * Turns issue source descriptions into project ids, and from those into release ids and project
 * details, using the environment's project, board, filter and version services. Each public call
 * first folds all sources into one Resolution. It then either swaps in every project when any
 * source is unbounded, or keeps only the named ids the environment still returns. Finally it sorts
 * the ids and applies the optional limit. JQL is scanned with a regular expression rather than
 * parsed, so only simple project clauses count.
 */
package com.atlassian.rm.jpo.core.issuesource.context;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;
import com.atlassian.rm.jpo.basics.issuesource.ProjectLimitExceededException;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.project.ProjectService;
import com.atlassian.rm.jpo.core.project.data.DeepProject;
import com.atlassian.rm.jpo.env.boards.AgileBoard;
import com.atlassian.rm.jpo.env.boards.EnvironmentAgileBoardService;
import com.atlassian.rm.jpo.env.filters.EnvironmentFilterService;
import com.atlassian.rm.jpo.env.filters.JiraFilter;
import com.atlassian.rm.jpo.env.projects.EnvironmentProjectService;
import com.atlassian.rm.jpo.env.projects.JiraProject;
import com.atlassian.rm.jpo.env.versions.EnvironmentVersion;
import com.atlassian.rm.jpo.env.versions.EnvironmentVersionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Resolves issue sources to projects through the environment. The projects of a JQL query are the
 * ones its "project = X" and "project in (X, Y)" clauses name, by id, key or name; a query without
 * such a clause names none and so falls back to every project.
 */
@Component ("com.atlassian.rm.jpo.core.issuesource.context.DefaultIssueSourceContextService")
public class DefaultIssueSourceContextService implements IssueSourceContextService
{
    // Matches the word project, optional spaces, then = or in, and captures a parenthesised list,
    // a double- or single-quoted value, or one bare token. Case is ignored, so PROJECT IN (a)
    // matches too. Clauses such as project != X or project not in (X) do not match, because
    // nothing but = or in may follow the word.
    private static final Pattern PROJECT_CLAUSE = Pattern.compile(
            "\\bproject\\s*(?:=|\\bin\\b)\\s*(\\([^)]*\\)|\"[^\"]*\"|'[^']*'|[^\\s()]+)", Pattern.CASE_INSENSITIVE);

    private final EnvironmentProjectService environmentProjectService;
    private final EnvironmentAgileBoardService agileBoardService;
    private final EnvironmentFilterService filterService;
    private final EnvironmentVersionService versionService;
    private final ProjectService projectService;

    @Autowired
    public DefaultIssueSourceContextService(final EnvironmentProjectService environmentProjectService,
                                            final EnvironmentAgileBoardService agileBoardService,
                                            final EnvironmentFilterService filterService,
                                            final EnvironmentVersionService versionService,
                                            final ProjectService projectService)
    {
        this.environmentProjectService = environmentProjectService;
        this.agileBoardService = agileBoardService;
        this.filterService = filterService;
        this.versionService = versionService;
        this.projectService = projectService;
    }

    @Override
    public List<Long> getProjectIdsForIssueSources(final Optional<Long> scenarioId,
                                                   final List<? extends IssueSourceDescription> issueSources,
                                                   final Optional<Long> projectLimit, final boolean truncateToLimit)
            throws Exception
    {
        // When any query or filter names no project, the named ids are dropped in favour of the
        // full project list, which needs no existence check.
        final Resolution resolution = resolve(issueSources);
        final Set<Long> projectIds = resolution.unbounded ? getAllProjectIds() : existing(resolution.projectIds);
        return applyLimit(projectIds, projectLimit, truncateToLimit);
    }

    @Override
    public List<Long> getVersionIdsForIssueSources(final Optional<Long> scenarioId,
                                                   final List<? extends IssueSourceDescription> issueSources,
                                                   final Optional<Long> projectLimit, final boolean truncateToLimit)
            throws Exception
    {
        // The project limit and truncation apply before any version is looked up, so too many
        // projects make this method throw as well.
        final List<Long> versionIds = new ArrayList<>();
        for (EnvironmentVersion version : versionService.getVersionsForProjects(
                getProjectIdsForIssueSources(scenarioId, issueSources, projectLimit, truncateToLimit)))
        {
            versionIds.add(version.getId());
        }
        return versionIds;
    }

    @Override
    public Optional<Set<Long>> getProjectIdsForIssueSourcesWithoutFallback(
            final List<? extends IssueSourceDescription> issueSources, final boolean truncateToLimit) throws Exception
    {
        // Reads only the named ids and ignores the unbounded flag. An empty result, including one
        // from sources whose names match no project, becomes Optional.empty.
        final Set<Long> projectIds = existing(resolve(issueSources).projectIds);
        return projectIds.isEmpty() ? Optional.empty() : Optional.of(projectIds);
    }

    @Override
    public Set<Long> getProjectIdsForPlan(final Optional<Long> scenarioId, final DeepPlan plan,
                                          final Optional<Long> projectLimit, final boolean truncateToLimit)
            throws Exception
    {
        // LinkedHashSet keeps the ascending order of the list it copies.
        return new LinkedHashSet<>(getProjectIdsForIssueSources(scenarioId, plan.getIssueSources(), projectLimit, truncateToLimit));
    }

    @Override
    public List<DeepProject> getProjectInfosForIssueSources(final Optional<Long> scenarioId,
                                                            final List<? extends IssueSourceDescription> issueSources,
                                                            final Optional<Long> projectLimit, final boolean truncateToLimit)
            throws Exception
    {
        // Passes no plan id to the project service, only the scenario id.
        return projectService.getDeepProjectsById(
                getProjectIdsForIssueSources(scenarioId, issueSources, projectLimit, truncateToLimit), Optional.empty(), scenarioId);
    }

    @Override
    public List<DeepProject> getProjectInfosForIds(final Optional<Long> planId, final Optional<Long> scenarioId,
                                                   final Set<Long> projectIds) throws Exception
    {
        return projectService.getDeepProjectsById(projectIds, planId, scenarioId);
    }

    @Override
    public Optional<String> getQuery(final IssueSourceDescription issueSource) throws Exception
    {
        Optional<Long> filterId = Optional.empty();
        // A custom source's value is returned as written, whatever it contains; filter and board
        // sources instead yield a filter id to look up.
        if (issueSource.getType() == IssueSourceType.Custom)
        {
            return Optional.of(issueSource.getValue());
        }
        else if (issueSource.getType() == IssueSourceType.Filter)
        {
            filterId = Optional.of(Long.parseLong(issueSource.getValue()));
        }
        else if (issueSource.getType() == IssueSourceType.Board)
        {
            // Only a board with no project ids uses its filter's JQL. A board showing projects, a
            // missing board or a board without a filter yields empty.
            filterId = agileBoardService.getAgileBoard(Long.parseLong(issueSource.getValue()))
                    .filter(board -> board.getProjectIds().isEmpty()).flatMap(AgileBoard::getFilterId);
        }
        // A filter id that the filter service no longer finds also yields empty.
        return filterId.isPresent() ? filterService.getFilter(filterId.get()).map(JiraFilter::getJql) : Optional.empty();
    }

    // Accumulator for resolve: the TreeSet keeps ids unique and ascending, and unbounded, once set
    // by any source, stays true for the rest of the run.
    private static final class Resolution
    {
        private final Set<Long> projectIds = new TreeSet<>();
        private boolean unbounded;
    }

    private Resolution resolve(final List<? extends IssueSourceDescription> issueSources) throws EnvironmentServiceException
    {
        final Resolution resolution = new Resolution();
        for (IssueSourceDescription source : issueSources)
        {
            switch (source.getType())
            {
                case Project:
                    resolution.projectIds.add(Long.parseLong(source.getValue()));
                    break;
                case Board:
                    final Optional<AgileBoard> board = agileBoardService.getAgileBoard(Long.parseLong(source.getValue()));
                    // A board's own project ids win, and only a board with none falls back to its
                    // filter's JQL. A missing board, or one with neither, adds nothing and does
                    // not set unbounded.
                    if (board.isPresent() && !board.get().getProjectIds().isEmpty())
                    {
                        resolution.projectIds.addAll(board.get().getProjectIds());
                    }
                    else if (board.isPresent() && board.get().getFilterId().isPresent())
                    {
                        resolveFilter(board.get().getFilterId().get(), resolution);
                    }
                    break;
                case Filter:
                    resolveFilter(Long.parseLong(source.getValue()), resolution);
                    break;
                // Every other type, custom queries included, has its value read as JQL.
                default:
                    resolveQuery(source.getValue(), resolution);
                    break;
            }
        }
        return resolution;
    }

    private void resolveFilter(final long filterId, final Resolution resolution) throws EnvironmentServiceException
    {
        final Optional<JiraFilter> filter = filterService.getFilter(filterId);
        if (filter.isPresent())
        {
            resolveQuery(filter.get().getJql(), resolution);
        }
    }

    // Example: for project in (ABC, "My Team") AND status = Open, the captured group is (ABC, "My
    // Team"). The outer brackets are stripped, splitting on commas gives ABC and "My Team", and
    // trimming and quote stripping leave ABC and My Team. Each value is compared with every
    // project's id as text, its key and its name, the last two ignoring case, so one value can add
    // several projects.
    private void resolveQuery(final String jql, final Resolution resolution) throws EnvironmentServiceException
    {
        final Matcher matcher = PROJECT_CLAUSE.matcher(jql);
        boolean namesProjects = false;
        // The project list is fetched lazily, once per query, and only when a clause matches.
        List<JiraProject> allProjects = null;
        while (matcher.find())
        {
            namesProjects = true;
            if (allProjects == null)
            {
                allProjects = environmentProjectService.findProjects(null);
            }
            for (String value : matcher.group(1).replaceAll("^\\(|\\)$", "").split(","))
            {
                final String name = value.trim().replaceAll("^[\"']|[\"']$", "");
                for (JiraProject project : allProjects)
                {
                    if (project.getId().toString().equals(name) || project.getKey().equalsIgnoreCase(name)
                            || project.getName().equalsIgnoreCase(name))
                    {
                        resolution.projectIds.add(project.getId());
                    }
                }
            }
        }
        // Only a query with no matching clause is unbounded. One whose clauses name unknown
        // projects adds nothing and stays bounded, so it covers no project.
        if (!namesProjects)
        {
            resolution.unbounded = true;
        }
    }

    private Set<Long> getAllProjectIds() throws EnvironmentServiceException
    {
        final Set<Long> projectIds = new TreeSet<>();
        for (JiraProject project : environmentProjectService.findProjects(null))
        {
            projectIds.add(project.getId());
        }
        return projectIds;
    }

    // Keeps only the ids of projects that come back from getProjectsById, so an id with no
    // returned project drops out.
    private Set<Long> existing(final Collection<Long> projectIds) throws EnvironmentServiceException
    {
        final Set<Long> existing = new TreeSet<>();
        for (JiraProject project : environmentProjectService.getProjectsById(projectIds))
        {
            existing.add(project.getId());
        }
        return existing;
    }

    // Example: ids 30, 5 and 12 sort to 5, 12, 30. With limit 2 and truncateToLimit the result is
    // 5, 12; without truncateToLimit, ProjectLimitExceededException(2, 3) is thrown. With no
    // limit, or a limit of 3 or more, all three ids are returned.
    private static List<Long> applyLimit(final Set<Long> projectIds, final Optional<Long> projectLimit,
                                         final boolean truncateToLimit) throws ProjectLimitExceededException
    {
        final List<Long> sorted = new ArrayList<>(new TreeSet<>(projectIds));
        if (projectLimit.isPresent() && sorted.size() > projectLimit.get())
        {
            if (!truncateToLimit)
            {
                throw new ProjectLimitExceededException(projectLimit.get(), sorted.size());
            }
            // subList is a view, so it is copied into a new list before returning.
            return new ArrayList<>(sorted.subList(0, projectLimit.get().intValue()));
        }
        return sorted;
    }
}

/*
 * Stand-in for Jira (the host application): its saved filters.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.filters.EnvironmentFilterService;
import com.atlassian.rm.jpo.env.filters.JiraFilter;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryFilterService")
public class InMemoryFilterService implements EnvironmentFilterService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryFilterService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public List<JiraFilter> findFilters(final Optional<String> name)
    {
        final String needle = name.map(n -> n.trim().toLowerCase(Locale.ROOT)).orElse("");
        return jira.locked(d -> d.filters.stream()
            .filter(filter -> filter.name.toLowerCase(Locale.ROOT).contains(needle))
            .map(InMemoryFilterService::toFilter)
            .sorted(Comparator.comparing(JiraFilter::getName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(JiraFilter::getId))
            .collect(Collectors.toList()));
    }

    @Override
    public Optional<JiraFilter> getFilter(final long filterId)
    {
        return jira.locked(d -> Optional.ofNullable(d.filter(filterId)).map(InMemoryFilterService::toFilter));
    }

    private static JiraFilter toFilter(final JiraData.Filter filter)
    {
        return new JiraFilter(filter.id, filter.name, filter.jql == null ? "" : filter.jql, Optional.ofNullable(filter.owner));
    }
}

/*
 * Lists and fetches the environment's saved filters: findFilters searches them by name, and
 * getFilter returns one by id, or empty when that id is unknown.
 */
package com.atlassian.rm.jpo.env.filters;

import java.util.List;
import java.util.Optional;

public interface EnvironmentFilterService
{
    /**
     * The filters whose name contains the given text, ignoring case, ordered by name. An absent or
     * blank name returns every filter.
     */
    List<JiraFilter> findFilters(Optional<String> name);

    Optional<JiraFilter> getFilter(long filterId);
}

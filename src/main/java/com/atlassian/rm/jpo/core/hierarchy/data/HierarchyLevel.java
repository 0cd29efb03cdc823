/*
 * One hierarchy level: a display title, its issue type ids and an optional icon.
 */
package com.atlassian.rm.jpo.core.hierarchy.data;

import java.util.List;
import java.util.Optional;

public interface HierarchyLevel
{
    String getTitle();

    List<String> getIssueTypeIds();

    Optional<String> getIconUrl();
}

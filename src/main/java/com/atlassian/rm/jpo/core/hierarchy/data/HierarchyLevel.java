package com.atlassian.rm.jpo.core.hierarchy.data;

import java.util.List;
import java.util.Optional;

/**
 * One level of the issue hierarchy.
 */
public interface HierarchyLevel
{
    String getTitle();

    List<String> getIssueTypeIds();

    Optional<String> getIconUrl();
}

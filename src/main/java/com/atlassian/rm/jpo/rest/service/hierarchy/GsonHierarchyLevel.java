/*
 * Carries one hierarchy level between JSON and the core model. Gson fills the exposed title, issue
 * type list and optional icon URL, and toHierarchyLevel builds a DefaultHierarchyLevel from them.
 * In the other direction, from and TRANSFORMATION copy a HierarchyLevel's fields back for
 * responses. A null iconUrl stands for "no icon" and maps to and from an empty Optional.
 */
package com.atlassian.rm.jpo.rest.service.hierarchy;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.hierarchy.data.DefaultHierarchyLevel;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyLevel;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

public class GsonHierarchyLevel implements GsonEntity
{
    @Expose
    private String title;

    @Expose
    private List<String> issueTypes;

    @Nullable
    @Expose
    private String iconUrl;

    /**
     * Private no-argument constructor that Gson can use when it builds instances from JSON; code
     * uses the other constructor or from instead.
     */
    @Deprecated
    private GsonHierarchyLevel()
    {
    }

    GsonHierarchyLevel(final String title, final List<String> issueTypes, final String iconUrl)
    {
        this.title = title;
        this.issueTypes = issueTypes;
        this.iconUrl = iconUrl;
    }

    public HierarchyLevel toHierarchyLevel() throws DataValidationException
    {
        // Only iconUrl is adapted here, by wrapping it in an Optional; title and issueTypes are
        // passed as they are, and any checks on them happen in DefaultHierarchyLevel.
        return new DefaultHierarchyLevel(title,
                issueTypes,
                Optional.ofNullable(iconUrl)
        );
    }

    public String getTitle()
    {
        return title;
    }

    public List<String> getIssueTypes()
    {
        return issueTypes;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public static GsonHierarchyLevel from(HierarchyLevel level)
    {
        // getIconUrl().orElse(null) turns an empty Optional back into a null field, which the
        // nullable iconUrl holds.
        return new GsonHierarchyLevel(level.getTitle(),
                level.getIssueTypeIds(),
                level.getIconUrl().orElse(null)
        );
    }

    public static final Function<HierarchyLevel, GsonHierarchyLevel> TRANSFORMATION = GsonHierarchyLevel::from;
}

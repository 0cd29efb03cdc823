/*
 * Immutable value for a workflow status: id, name, optional description and icon, and one of three
 * categories. Category maps each constant to the key string used for it, and fromKey turns such a
 * key back into a constant.
 */
package com.atlassian.rm.jpo.env.issuestatus;

import java.util.Optional;

public final class IssueStatus
{
    public enum Category
    {
        TO_DO("new"),
        IN_PROGRESS("indeterminate"),
        DONE("done");

        private final String key;

        Category(final String key)
        {
            this.key = key;
        }

        public String getKey()
        {
            return key;
        }

        /**
         * Scans the three constants in order. For example, "indeterminate" gives IN_PROGRESS. The
         * match is case-sensitive, so "Done" gives empty, and null also gives empty because
         * "new".equals(null) is false.
         */
        public static Optional<Category> fromKey(final String key)
        {
            for (Category category : values())
            {
                if (category.key.equals(key))
                {
                    return Optional.of(category);
                }
            }
            return Optional.empty();
        }
    }

    private final String id;
    private final String name;
    private final Optional<String> description;
    private final Optional<String> iconUrl;
    private final Category category;

    public IssueStatus(final String id, final String name, final Optional<String> description,
                       final Optional<String> iconUrl, final Category category)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.category = category;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Optional<String> getDescription()
    {
        return description;
    }

    public Optional<String> getIconUrl()
    {
        return iconUrl;
    }

    public Category getCategory()
    {
        return category;
    }
}

package com.atlassian.rm.jpo.env.issuestatus;

import java.util.Objects;
import java.util.Optional;

/**
 * A workflow status of issues.
 */
public final class IssueStatus
{
    /**
     * The category a status belongs to.
     */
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
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
        this.description = Objects.requireNonNull(description, "description");
        this.iconUrl = Objects.requireNonNull(iconUrl, "iconUrl");
        this.category = Objects.requireNonNull(category, "category");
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

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof IssueStatus && id.equals(((IssueStatus) o).id);
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    @Override
    public String toString()
    {
        return "IssueStatus{" + id + ", " + name + ", " + category + "}";
    }
}

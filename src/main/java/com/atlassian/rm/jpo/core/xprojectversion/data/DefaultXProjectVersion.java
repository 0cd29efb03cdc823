/*
 * Immutable value that holds a cross-project version's plan id, its own id and an optional title.
 */
package com.atlassian.rm.jpo.core.xprojectversion.data;

import java.util.Objects;
import java.util.Optional;

public class DefaultXProjectVersion implements XProjectVersion
{
    private final long planId;
    private final long id;
    private final Optional<String> title;

    public DefaultXProjectVersion(final long planId, final long id, final Optional<String> title)
    {
        this.planId = planId;
        this.id = id;
        // A null Optional is rejected here, so getTitle never returns null. A missing title must
        // be passed as Optional.empty().
        this.title = Objects.requireNonNull(title);
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public long getPlanId()
    {
        return planId;
    }

    @Override
    public Optional<String> getTitle()
    {
        return title;
    }
}

/*
 * Immutable input for creating a program: title and description are optional, the owner is
 * required, and the plans to move into the new program are held as an immutable copy.
 */
package com.atlassian.rm.jpo.core.program;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.google.common.collect.ImmutableSet;

import java.util.Optional;
import java.util.Set;

public final class CreateProgramRequest
{
    private final Optional<String> title;
    private final String owner;
    private final Optional<String> description;
    private final ImmutableSet<Long> plans;
    private final boolean privateAccess;

    public CreateProgramRequest(final Optional<String> title, final String owner, final Optional<String> description,
                                final Set<Long> plans, final boolean privateAccess) throws DataValidationException
    {
        this.title = title;
        // Rejects a missing owner when the request is built, since insert writes the owner column
        // exactly as given.
        this.owner = Validation.notNull(owner);
        this.description = description;
        // A null plan set means no plans; copyOf detaches the request from later changes to the
        // caller's set.
        this.plans = plans == null ? ImmutableSet.of() : ImmutableSet.copyOf(plans);
        this.privateAccess = privateAccess;
    }

    public Optional<String> getTitle()
    {
        return title;
    }

    public String getOwner()
    {
        return owner;
    }

    public Optional<String> getDescription()
    {
        return description;
    }

    public ImmutableSet<Long> getPlans()
    {
        return plans;
    }

    public boolean isPrivateAccess()
    {
        return privateAccess;
    }
}

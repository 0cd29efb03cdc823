/*
 * Carries the id of one program and optional changes to it. The NullableField values tell leaving
 * a field alone apart from clearing it, and the owner can only be replaced. The plan sets name
 * plans to move into or out of the program. Private access has no field, so this request cannot
 * change it.
 */
package com.atlassian.rm.jpo.core.program;

import com.atlassian.rm.common.core.NullableField;

import java.util.Optional;
import java.util.Set;

/**
 * Changes a program; empty values stay as they are.
 */
public final class UpdateProgramRequest
{
    private final long programId;
    /**
     * An empty Optional keeps the title; a present field with no value clears it to null.
     */
    private final Optional<NullableField<String>> title;
    private final Optional<String> owner;
    private final Optional<NullableField<String>> description;
    private final Optional<Set<Long>> plansSelected;
    /**
     * Only plans currently in the program are moved out; ids of other plans are ignored.
     */
    private final Optional<Set<Long>> plansUnselected;

    public UpdateProgramRequest(final long programId, final Optional<NullableField<String>> title,
                                final Optional<String> owner, final Optional<NullableField<String>> description,
                                final Optional<Set<Long>> plansSelected, final Optional<Set<Long>> plansUnselected)
    {
        this.programId = programId;
        this.title = title;
        this.owner = owner;
        this.description = description;
        this.plansSelected = plansSelected;
        this.plansUnselected = plansUnselected;
    }

    public long getProgramId()
    {
        return programId;
    }

    public Optional<NullableField<String>> getTitle()
    {
        return title;
    }

    public Optional<String> getOwner()
    {
        return owner;
    }

    public Optional<NullableField<String>> getDescription()
    {
        return description;
    }

    public Optional<Set<Long>> getPlansSelected()
    {
        return plansSelected;
    }

    public Optional<Set<Long>> getPlansUnselected()
    {
        return plansUnselected;
    }
}

package com.atlassian.rm.jpo.core.program;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.core.NullableField;

import java.util.Optional;
import java.util.Set;

/**
 * Changes a program. Empty values stay as they are; the plan sets name plans that join or leave
 * the program.
 */
public final class UpdateProgramRequest
{
    private final long programId;
    private final Optional<NullableField<String>> title;
    private final Optional<String> owner;
    private final Optional<NullableField<String>> description;
    private final Optional<Set<Long>> plansSelected;
    private final Optional<Set<Long>> plansUnselected;

    public UpdateProgramRequest(final long programId, final Optional<NullableField<String>> title,
                                final Optional<String> owner, final Optional<NullableField<String>> description,
                                final Optional<Set<Long>> plansSelected, final Optional<Set<Long>> plansUnselected)
            throws DataValidationException
    {
        this.programId = programId;
        this.title = Validation.notNull(title);
        this.owner = Validation.notNull(owner);
        this.description = Validation.notNull(description);
        this.plansSelected = Validation.notNull(plansSelected);
        this.plansUnselected = Validation.notNull(plansUnselected);
    }

    public long getProgramId()
    {
        return programId;
    }

    public Optional<NullableField<String>> getTitle()
    {
        return title;
    }

    /**
     * @return the key of the user who becomes the owner
     */
    public Optional<String> getOwner()
    {
        return owner;
    }

    public Optional<NullableField<String>> getDescription()
    {
        return description;
    }

    /**
     * @return the ids of the plans that join the program
     */
    public Optional<Set<Long>> getPlansSelected()
    {
        return plansSelected;
    }

    /**
     * @return the ids of the plans that leave the program
     */
    public Optional<Set<Long>> getPlansUnselected()
    {
        return plansUnselected;
    }
}

/*
 * Immutable request that names one program and the custom field ids to add to it or remove from
 * it.
 */
package com.atlassian.rm.jpo.core.programcustomfield.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;

public final class ProgramCustomFieldBatchOperationRequest
{
    private final long programId;
    private final ImmutableSet<Long> customFieldIds;

    public ProgramCustomFieldBatchOperationRequest(final long programId, final Collection<Long> customFieldIds)
            throws DataValidationException
    {
        this.programId = programId;
        // ImmutableSet.copyOf drops repeated ids and keeps the first-seen order, so [5, 3, 5]
        // becomes [5, 3]. The copy also means later changes to the caller's collection never reach
        // the request.
        this.customFieldIds = ImmutableSet.copyOf(Validation.notNull(customFieldIds));
    }

    public long getProgramId()
    {
        return programId;
    }

    public ImmutableSet<Long> getCustomFieldIds()
    {
        return customFieldIds;
    }
}

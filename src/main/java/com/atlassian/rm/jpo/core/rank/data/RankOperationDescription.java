/*
 * A validated value object read by RankServiceExecutor. The constructor rejects nulls and a
 * missing anchor for BEFORE and AFTER, so the executor can read the anchor without checking it.
 */
package com.atlassian.rm.jpo.core.rank.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

/**
 * One rank operation of a request: the item keys to move (in the order they should end up), where
 * to move them, and the anchor for BEFORE and AFTER.
 */
public class RankOperationDescription
{
    public enum Operation
    {
        FIRST,
        LAST,
        BEFORE,
        AFTER
    }

    private final List<String> itemKeys;
    private final Operation operation;
    private final Optional<String> anchor;

    /**
     * @throws DataValidationException if a value is missing, or BEFORE/AFTER come without anchor
     */
    public RankOperationDescription(final List<String> itemKeys, final Operation operation, final Optional<String> anchor)
            throws DataValidationException
    {
        // ImmutableList.copyOf takes an unmodifiable snapshot of the keys and throws
        // NullPointerException on a null key; an empty list is accepted.
        this.itemKeys = ImmutableList.copyOf(Validation.notNull(itemKeys));
        this.operation = Validation.notNull(operation);
        this.anchor = Validation.notNull(anchor);
        // An anchor given with FIRST or LAST is kept but not required, and the executor reads the
        // anchor only for BEFORE and AFTER.
        if ((operation == Operation.BEFORE || operation == Operation.AFTER) && !anchor.isPresent())
        {
            throw new DataValidationException("An anchor is required to rank " + operation);
        }
    }

    public List<String> getItemKeys()
    {
        return itemKeys;
    }

    public Operation getOperation()
    {
        return operation;
    }

    public Optional<String> getAnchor()
    {
        return anchor;
    }
}

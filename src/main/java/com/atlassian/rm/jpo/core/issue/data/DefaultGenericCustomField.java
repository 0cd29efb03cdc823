/*
 * Wraps a custom field id and an optional array of string values behind the GenericCustomField
 * getters; each constructor maps a missing or null value to an empty Optional, so getValues never
 * returns null.
 */
package com.atlassian.rm.jpo.core.issue.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.env.customfields.GenericCustomField;

import java.util.Optional;

import javax.annotation.Nullable;

public class DefaultGenericCustomField implements GenericCustomField
{
    private final long id;
    private final Optional<String[]> values;

    public DefaultGenericCustomField( final long id )
    {
        this.id = id;
        this.values = Optional.empty();
    }

    /**
     * Java picks this fixed-arity form over the varargs one for a single String, so new
     * DefaultGenericCustomField(7, "a") stores a one-element array.
     */
    public DefaultGenericCustomField( final long id, @Nullable String value )
    {
        this.id = id;
        this.values = value == null ? Optional.empty() : Optional.of( new String[] { value } );
    }

    /**
     * Unlike the other constructors this one can throw, because the array goes through
     * Validation.Arrays.elementsNotNull and what that returns is stored.
     */
    public DefaultGenericCustomField( final long id, @Nullable String... values ) throws DataValidationException
    {
        this.id = id;
        this.values = values == null ? Optional.empty() : Optional.of(
            Validation.Arrays.elementsNotNull( values )
        );
    }

    @Override
    public long getCustomFieldId()
    {
        return id;
    }

    @Override
    public Optional<String[]> getValues()
    {
        return values;
    }
}

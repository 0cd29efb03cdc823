/*
 * Holds the link type as a ValueField. The constructor passes it through Validation.notNull, which
 * declares DataValidationException.
 */
package com.atlassian.rm.jpo.basics.issuelink;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

/**
 * The changeable values of an issue link: only its type can change once the link exists.
 */
public class IssueLinkDescription
{
    /**
     * Undefined when the type is not part of this description; when defined, the value is the link
     * type id.
     */
    private final ValueField<Long> linkType;

    public IssueLinkDescription(final ValueField<Long> linkType) throws DataValidationException
    {
        this.linkType = Validation.notNull(linkType);
    }

    public ValueField<Long> getLinkType()
    {
        return linkType;
    }
}

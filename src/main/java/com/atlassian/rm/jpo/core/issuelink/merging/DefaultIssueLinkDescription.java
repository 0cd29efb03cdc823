package com.atlassian.rm.jpo.core.issuelink.merging;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issuelink.IssueLinkDescription;

class DefaultIssueLinkDescription implements IssueLinkDescription
{
    private final ValueField<Long> linkType;

    DefaultIssueLinkDescription(final ValueField<Long> linkType) throws DataValidationException
    {
        this.linkType = Validation.notNull(linkType);
    }

    @Override
    public ValueField<Long> getLinkType()
    {
        return linkType;
    }
}

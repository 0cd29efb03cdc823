/*
 * Holds a pair of issue item keys with null checks only; unlike an add request, it accepts the
 * same key at both ends.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

/**
 * Both ends of an issue link, by issue item key. An update or delete of a link that exists only in
 * Jira needs them to create its scenario row.
 */
public class IssueLinkData
{
    private final String sourceItemKey;
    private final String targetItemKey;

    public IssueLinkData(final String sourceItemKey, final String targetItemKey) throws DataValidationException
    {
        // Both ends are required, and a null end fails construction with DataValidationException.
        this.sourceItemKey = Validation.notNull(sourceItemKey);
        this.targetItemKey = Validation.notNull(targetItemKey);
    }

    public String getSourceItemKey()
    {
        return sourceItemKey;
    }

    public String getTargetItemKey()
    {
        return targetItemKey;
    }
}

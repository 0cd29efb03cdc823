/*
 * Wraps the link type, the only editable property of a link, as a scenario field whose value may
 * be empty and which records whether it changed.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

public class ScenarioIssueLinkDescription
{
    private final ScenarioField<Long> linkType;

    public ScenarioIssueLinkDescription(final ScenarioField<Long> linkType) throws DataValidationException
    {
        this.linkType = Validation.notNull(linkType);
    }

    public ScenarioField<Long> getLinkType()
    {
        return linkType;
    }
}

/*
 * Validation failure with a fixed message, raised when adding an ability that the person already
 * has in the scenario.
 */
package com.atlassian.rm.jpo.core.scenario.ability.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;

public class DuplicateAbilityAddRequestedException extends DataValidationException
{
    public DuplicateAbilityAddRequestedException()
    {
        super("The person already has this skill in the scenario.");
    }
}

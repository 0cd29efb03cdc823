package com.atlassian.rm.jpo.core.scenario.ability.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;

/**
 * The scenario already gives the person one of the requested skills (or the request names a skill
 * twice).
 */
public class DuplicateAbilityAddRequestedException extends DataValidationException
{
    public DuplicateAbilityAddRequestedException()
    {
        super("The person already has this skill in the scenario.");
    }
}

/*
 * The outcome of updateTeam: it holds a non-null EnvironmentUpdateTeamRequest, named as a
 * rollback. The constructor checks it with Validation.notNull, and the getter returns it
 * unchanged.
 */
package com.atlassian.rm.jpo.env.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

public class EnvironmentUpdateTeamResult
{
    private final EnvironmentUpdateTeamRequest rollbackRequest;

    public EnvironmentUpdateTeamResult(final EnvironmentUpdateTeamRequest rollbackRequest) throws DataValidationException
    {
        this.rollbackRequest = Validation.notNull(rollbackRequest);
    }

    public EnvironmentUpdateTeamRequest getRollbackRequest()
    {
        return rollbackRequest;
    }
}

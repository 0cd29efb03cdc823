/*
 * Describes how to read a source team, its resources, persons and Jira users, and how to build the
 * matching target objects. Each create method may throw DataValidationException, and
 * TeamsTransformer lets that exception pass straight out of transform.
 */
package com.atlassian.rm.jpo.utils.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;

import java.util.List;
import java.util.Optional;

public interface TeamsTransformationConfiguration<ST, SR, SP, SJ, TT, TR, TP, TJ>
{
    long getSourceTeamId(ST sourceTeam);

    List<SR> getSourceResources(ST sourceTeam);

    SP getSourcePerson(SR sourceResource);

    Optional<SJ> getSourceJiraUser(SP sourcePerson);

    long getSourcePersonId(SP sourcePerson);

    Optional<TJ> createTargetJiraUser(Optional<SJ> sourceJiraUser) throws DataValidationException;

    TP createTargetPerson(SP sourcePerson, Optional<TJ> targetJiraUser) throws DataValidationException;

    TR createTargetResource(SR sourceResource, TP targetPerson) throws DataValidationException;

    TT createTargetTeam(ST sourceTeam, List<TR> targetResources) throws DataValidationException;
}

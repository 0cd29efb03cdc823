package com.atlassian.rm.jpo.utils.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;

import java.util.List;
import java.util.Optional;

/**
 * Tells TeamsTransformer how to read a source team tree (team ST, resource SR, person SP, Jira user
 * SJ) and how to build the target tree (team TT, resource TR, person TP, Jira user TJ).
 */
public interface TeamsTransformationConfiguration<ST, SR, SP, SJ, TT, TR, TP, TJ>
{
    long getSourceTeamId(ST sourceTeam);

    List<SR> getSourceResources(ST sourceTeam);

    SP getSourcePerson(SR sourceResource);

    Optional<SJ> getSourceJiraUser(SP sourcePerson);

    /**
     * Identifies a source person, so that a person in several resources is built once.
     */
    long getSourcePersonId(SP sourcePerson);

    Optional<TJ> createTargetJiraUser(Optional<SJ> sourceJiraUser) throws DataValidationException;

    TP createTargetPerson(SP sourcePerson, Optional<TJ> targetJiraUser) throws DataValidationException;

    TR createTargetResource(SR sourceResource, TP targetPerson) throws DataValidationException;

    TT createTargetTeam(ST sourceTeam, List<TR> targetResources) throws DataValidationException;
}

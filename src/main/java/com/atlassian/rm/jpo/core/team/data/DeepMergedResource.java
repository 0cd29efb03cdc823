package com.atlassian.rm.jpo.core.team.data;

/**
 * A merged team membership together with its merged person.
 */
public interface DeepMergedResource extends MergedResource
{
    MergedPerson getPerson();
}

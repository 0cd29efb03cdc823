/*
 * A merged resource that also exposes the MergedPerson attached to it.
 */
package com.atlassian.rm.jpo.core.team.data;

public interface DeepMergedResource extends MergedResource
{
    MergedPerson getPerson();
}

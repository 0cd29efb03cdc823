/*
 * Reads, creates, retypes and deletes links between issues. Each link has its own id and joins a
 * source issue to a target issue with a link type, and failures surface as
 * EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.List;

public interface EnvironmentIssueLinkService
{
    /**
     * The known links among the ids, in the order of the ids.
     */
    List<IssueLink> get(List<Long> linkIds) throws EnvironmentServiceException;

    List<IssueLink> getForIssueId(long issueId) throws EnvironmentServiceException;

    /**
     * Links the source to the target and returns the new link's id. An existing link of the same
     * type between the two is kept and its id returned.
     */
    long createLink(long sourceId, long targetId, long linkTypeId) throws EnvironmentServiceException;

    /**
     * Keeps the link's id, as returned by createLink or found through get.
     */
    void updateLinkType(long linkId, long linkTypeId) throws EnvironmentServiceException;

    /**
     * Removes the link; false if there was none with that id.
     */
    boolean deleteLink(long linkId) throws EnvironmentServiceException;
}

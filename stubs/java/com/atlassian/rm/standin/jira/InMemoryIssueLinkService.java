/*
 * Stand-in for Jira (the host application): the links between its issues.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.IssueLink;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryIssueLinkService")
public class InMemoryIssueLinkService implements EnvironmentIssueLinkService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryIssueLinkService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public List<IssueLink> get(final List<Long> linkIds)
    {
        return jira.locked(d ->
        {
            final List<IssueLink> links = new ArrayList<>();
            for (Long id : linkIds)
            {
                final JiraData.Link link = id == null ? null : d.link(id);
                if (link != null)
                {
                    links.add(toLink(link));
                }
            }
            return links;
        });
    }

    @Override
    public List<IssueLink> getForIssueId(final long issueId)
    {
        return jira.locked(d -> d.issueLinks.stream()
            .filter(link -> link.sourceId == issueId || link.targetId == issueId)
            .map(InMemoryIssueLinkService::toLink)
            .collect(Collectors.toList()));
    }

    @Override
    public long createLink(final long sourceId, final long targetId, final long linkTypeId) throws EnvironmentServiceException
    {
        return jira.locked(d ->
        {
            if (d.issue(sourceId) == null)
            {
                throw new EnvironmentEntityNotFoundException("No issue with id " + sourceId);
            }
            if (d.issue(targetId) == null)
            {
                throw new EnvironmentEntityNotFoundException("No issue with id " + targetId);
            }
            if (d.linkType(linkTypeId) == null)
            {
                throw new EnvironmentEntityNotFoundException("No issue link type with id " + linkTypeId);
            }
            if (sourceId == targetId)
            {
                throw new EnvironmentServiceException("An issue cannot be linked to itself");
            }
            for (JiraData.Link link : d.issueLinks)
            {
                if (link.sourceId == sourceId && link.targetId == targetId && link.typeId == linkTypeId)
                {
                    return link.id;
                }
            }
            final JiraData.Link link = new JiraData.Link();
            link.id = d.newId();
            link.sourceId = sourceId;
            link.targetId = targetId;
            link.typeId = linkTypeId;
            d.issueLinks.add(link);
            return link.id;
        });
    }

    @Override
    public void updateLinkType(final long linkId, final long linkTypeId) throws EnvironmentServiceException
    {
        jira.locked(d ->
        {
            final JiraData.Link link = d.link(linkId);
            if (link == null)
            {
                throw new EnvironmentEntityNotFoundException("No issue link with id " + linkId);
            }
            if (d.linkType(linkTypeId) == null)
            {
                throw new EnvironmentEntityNotFoundException("No issue link type with id " + linkTypeId);
            }
            link.typeId = linkTypeId;
            return null;
        });
    }

    @Override
    public boolean deleteLink(final long linkId)
    {
        return jira.locked(d -> d.issueLinks.removeIf(link -> link.id == linkId));
    }

    private static IssueLink toLink(final JiraData.Link link)
    {
        return new IssueLink(link.id, link.sourceId, link.targetId, link.typeId);
    }
}

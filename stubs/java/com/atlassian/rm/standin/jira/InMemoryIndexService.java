/*
 * Stand-in for Jira (the host application): its issue index. Instead of a search engine, each
 * search builds one document per issue from the current data, with the field names of
 * InMemoryIssueFieldNaming: id, project, fix versions, team, resources, excluded-for-plans and
 * issue links ("<linkId>:<sourceId>:<targetId>:<typeId>"), plus key, type, status, parent and
 * summary under the names "key", "type", "status", "parent" and "summary".
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.bridges.lucene.Document;
import com.atlassian.rm.common.bridges.lucene.Field;
import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.common.env.lucene.DocumentFactory;
import com.atlassian.rm.common.env.lucene.EnvironmentIndexService;
import com.atlassian.rm.common.env.lucene.FieldFactory;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryIndexService")
public class InMemoryIndexService implements EnvironmentIndexService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryIndexService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public DocumentFactory getDocumentFactory()
    {
        return Document::new;
    }

    @Override
    public FieldFactory getFieldFactory()
    {
        return Field::new;
    }

    @Override
    public List<Document> search(final Predicate<Document> query)
    {
        final List<Document> documents = jira.locked(d -> d.issues.stream().sorted(Comparator.comparingLong(issue -> issue.id))
            .map(issue -> toDocument(d, issue)).collect(Collectors.toList()));
        return documents.stream().filter(query).collect(Collectors.toList());
    }

    private static Document toDocument(final JiraData d, final JiraData.Issue issue)
    {
        final JiraData.FieldNaming naming = d.fieldNaming;
        final Document document = new Document();
        document.add(new Field(naming.id, Long.toString(issue.id)));
        document.add(new Field("key", issue.key));
        document.add(new Field("summary", issue.summary));
        document.add(new Field("type", issue.typeId));
        document.add(new Field("status", issue.statusId));
        document.add(new Field(naming.project, Long.toString(issue.projectId)));
        if (issue.parentId != null)
        {
            document.add(new Field("parent", Long.toString(issue.parentId)));
        }
        for (Long versionId : issue.fixVersionIds)
        {
            document.add(new Field(naming.fixVersion, Long.toString(versionId)));
        }
        final Long team = issue.properties.get(IssueProperty.TEAM.name());
        if (team != null)
        {
            document.add(new Field(naming.teamId, Long.toString(team)));
        }
        addAll(document, naming.resources, issue.collectionProperties.get(CollectionIssueProperty.RESOURCES.name()));
        addAll(document, naming.excludedForPlans,
            issue.collectionProperties.get(CollectionIssueProperty.EXCLUDE_FROM_PLAN.name()));
        for (JiraData.Link link : d.issueLinks)
        {
            if (link.sourceId == issue.id || link.targetId == issue.id)
            {
                document.add(new Field(naming.issueLink,
                    link.id + ":" + link.sourceId + ":" + link.targetId + ":" + link.typeId));
            }
        }
        return document;
    }

    private static void addAll(final Document document, final String name, final Set<Long> values)
    {
        if (values != null)
        {
            for (Long value : values)
            {
                document.add(new Field(name, Long.toString(value)));
            }
        }
    }
}

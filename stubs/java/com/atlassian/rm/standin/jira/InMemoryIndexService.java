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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryIndexService")
public class InMemoryIndexService implements EnvironmentIndexService
{
    private static final FieldFactory FIELD_FACTORY = new FieldFactory()
    {
        @Override
        public Field createRawStringField(final String name, final String value)
        {
            return new Field(name, value);
        }

        @Override
        public Field createLongField(final String name, final long value)
        {
            return new Field(name, Long.toString(value));
        }

        @Override
        public Field createDoubleField(final String name, final double value)
        {
            return new Field(name, Double.toString(value));
        }

        @Override
        public Field createIntField(final String name, final int value)
        {
            return new Field(name, Integer.toString(value));
        }
    };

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
        return FIELD_FACTORY;
    }

    @Override
    public List<Document> search(final Predicate<Document> query)
    {
        final List<Document> documents = jira.locked(d ->
        {
            final List<Document> all = new ArrayList<>();
            final List<JiraData.Issue> issues = new ArrayList<>(d.issues);
            issues.sort(Comparator.comparingLong(issue -> issue.id));
            for (JiraData.Issue issue : issues)
            {
                all.add(toDocument(d, issue));
            }
            return all;
        });
        final List<Document> matches = new ArrayList<>();
        for (Document document : documents)
        {
            if (query.test(document))
            {
                matches.add(document);
            }
        }
        return matches;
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

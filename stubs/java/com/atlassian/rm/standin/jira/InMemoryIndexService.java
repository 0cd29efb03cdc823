/*
 * Stand-in for Jira (the host application): its issue index. Instead of a search engine, each
 * search builds one document per issue from the current data, with the field names of
 * InMemoryIssueFieldNaming: id, project, fix versions, team, resources, excluded-for-plans and
 * issue links ("<linkId>:<sourceId>:<targetId>:<typeId>"), plus key, type, status, parent and
 * summary under the names "key", "type", "status", "parent" and "summary". A JQL search takes
 * clauses joined by AND, each a field, "=", "!=" or "in" and a value or a list of values, over
 * project, labels, statusCategory, status, issuetype, component, fixVersion and assignee; ORDER BY
 * is ignored. As in Jira, "!=" does not match an issue whose field is empty.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.bridges.lucene.Document;
import com.atlassian.rm.common.bridges.lucene.Field;
import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.common.env.lucene.DocumentFactory;
import com.atlassian.rm.common.env.lucene.EnvironmentIndexService;
import com.atlassian.rm.common.env.lucene.FieldFactory;
import com.atlassian.rm.jpo.env.issuestatus.IssueStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
        final List<Document> documents = jira.locked(d -> documents(d, issue -> true));
        return documents.stream().filter(query).collect(Collectors.toList());
    }

    @Override
    public List<Document> search(final String jql)
    {
        final String where = jql.split("(?i)\\s*\\bORDER\\s+BY\\b")[0].trim();
        return jira.locked(d ->
        {
            final List<Predicate<JiraData.Issue>> clauses = new ArrayList<>();
            for (String clause : where.isEmpty() ? new String[0] : where.split("(?i)\\s+AND\\s+"))
            {
                clauses.add(clause(d, clause));
            }
            return documents(d, issue -> clauses.stream().allMatch(clause -> clause.test(issue)));
        });
    }

    /**
     * The documents of the issues that pass the test, ordered by issue id.
     */
    private static List<Document> documents(final JiraData d, final Predicate<JiraData.Issue> test)
    {
        return d.issues.stream().filter(test).sorted(Comparator.comparingLong(issue -> issue.id))
            .map(issue -> toDocument(d, issue)).collect(Collectors.toList());
    }

    private static final Pattern CLAUSE = Pattern.compile("(\\w+)\\s*(!=|=|\\bin\\b)\\s*(.+)", Pattern.CASE_INSENSITIVE);

    private static Predicate<JiraData.Issue> clause(final JiraData d, final String clause)
    {
        final Matcher matcher = CLAUSE.matcher(clause.trim());
        if (!matcher.matches())
        {
            throw new IllegalArgumentException("Unsupported JQL clause: " + clause);
        }
        final String field = matcher.group(1).toLowerCase(Locale.ROOT);
        final String operator = matcher.group(2).toLowerCase(Locale.ROOT);
        final List<String> wanted = new ArrayList<>();
        // Each value is compared as plain lowercased text, so EMPTY and function calls such as
        // currentUser() get no special meaning here. For example, "assignee = EMPTY" matches no
        // unassigned issue, because such an issue has no assignee value to compare. In Jira, EMPTY
        // matches issues whose field has no value, and currentUser() resolves to the signed-in
        // user.
        for (String value : matcher.group(3).trim().replaceAll("^\\((.*)\\)$", "$1").split(","))
        {
            wanted.add(value.trim().replaceAll("^[\"']|[\"']$", "").toLowerCase(Locale.ROOT));
        }
        return issue ->
        {
            final List<String> values = values(d, issue, field);
            final boolean any = values.stream().anyMatch(value -> wanted.contains(value.toLowerCase(Locale.ROOT)));
            return "!=".equals(operator) ? !values.isEmpty() && !any : any;
        };
    }

    /**
     * The values of the issue's field that a clause may name: ids, keys and names.
     */
    private static List<String> values(final JiraData d, final JiraData.Issue issue, final String field)
    {
        final List<String> values = new ArrayList<>();
        final JiraData.Project project = d.project(issue.projectId);
        final JiraData.Status status = d.status(issue.statusId);
        switch (field)
        {
            case "project":
                values.addAll(Arrays.asList(Long.toString(project.id), project.key, project.name));
                break;
            case "labels":
                values.addAll(issue.labels);
                break;
            case "statuscategory":
                IssueStatus.Category.fromKey(status.category).ifPresent(category ->
                    values.addAll(Arrays.asList(category.getKey(), category.name().replace('_', ' '))));
                break;
            case "status":
                values.addAll(Arrays.asList(status.id, status.name));
                break;
            case "issuetype":
                values.addAll(Arrays.asList(issue.typeId, d.issueType(issue.typeId).name));
                break;
            case "component":
                project.components.stream().filter(component -> issue.componentIds.contains(component.id))
                    .forEach(component -> values.addAll(Arrays.asList(Long.toString(component.id), component.name)));
                break;
            case "fixversion":
                project.versions.stream().filter(version -> issue.fixVersionIds.contains(version.id))
                    .forEach(version -> values.addAll(Arrays.asList(Long.toString(version.id), version.name)));
                break;
            case "assignee":
                if (issue.assignee != null)
                {
                    values.add(issue.assignee);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported JQL field: " + field);
        }
        return values;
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

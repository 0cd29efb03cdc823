/*
 * Stand-in for Jira (the host application): the in-memory data of the stand-in Jira, in the shape
 * of stubs/jira-seed.json. Gson fills these classes from the seed; the stand-in's services then
 * read and change them under the lock of InMemoryJira. Dates in the seed may be written as ISO
 * dates ("2024-05-01", taken in the seed's time zone) or date-times; they are held as epoch millis.
 */
package com.atlassian.rm.standin.jira;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class JiraData
{
    String currentUser;
    String datePickerFormat = "yyyy-MM-dd";
    TimeTracking timeTracking = new TimeTracking();
    Map<String, Boolean> features = new LinkedHashMap<>();
    List<LabsFeature> labsFeatures = new ArrayList<>();
    List<String> groups = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<IssueType> issueTypes = new ArrayList<>();
    List<Status> statuses = new ArrayList<>();
    List<Priority> priorities = new ArrayList<>();
    List<PriorityScheme> prioritySchemes = new ArrayList<>();
    List<Project> projects = new ArrayList<>();
    List<CustomField> customFields = new ArrayList<>();
    Long storyPointsFieldId;
    List<Issue> issues = new ArrayList<>();
    List<LinkType> issueLinkTypes = new ArrayList<>();
    List<Link> issueLinks = new ArrayList<>();
    List<Board> boards = new ArrayList<>();
    List<Sprint> sprints = new ArrayList<>();
    List<Filter> filters = new ArrayList<>();
    List<Long> rank = new ArrayList<>();
    FieldNaming fieldNaming = new FieldNaming();

    static final String BASELINE_START_FIELD_NAME = "Target start";
    static final String BASELINE_END_FIELD_NAME = "Target end";

    /** The next id for an entity created at run time; set after loading. */
    transient long nextId;

    /** The global rank: rank value by rank id, and rank id by rank value (rank order). */
    transient Map<Long, String> rankValues = new java.util.HashMap<>();
    transient java.util.TreeMap<String, Long> rankOrder = new java.util.TreeMap<>();

    long newId()
    {
        return nextId++;
    }

    User user(final String key)
    {
        return find(users, x -> x.key.equals(key));
    }

    Project project(final long id)
    {
        return find(projects, x -> x.id == id);
    }

    Issue issue(final long id)
    {
        return find(issues, x -> x.id == id);
    }

    IssueType issueType(final String id)
    {
        return find(issueTypes, x -> x.id.equals(id));
    }

    Status status(final String id)
    {
        return find(statuses, x -> x.id.equals(id));
    }

    CustomField customField(final long id)
    {
        return find(customFields, x -> x.id == id);
    }

    CustomField customFieldByName(final String name)
    {
        return find(customFields, x -> x.name.equals(name));
    }

    Board board(final long id)
    {
        return find(boards, x -> x.id == id);
    }

    Sprint sprint(final long id)
    {
        return find(sprints, x -> x.id == id);
    }

    Filter filter(final long id)
    {
        return find(filters, x -> x.id == id);
    }

    Link link(final long id)
    {
        return find(issueLinks, x -> x.id == id);
    }

    LinkType linkType(final long id)
    {
        return find(issueLinkTypes, x -> x.id == id);
    }

    static <T> T find(final List<T> items, final Predicate<T> test)
    {
        return items.stream().filter(test).findFirst().orElse(null);
    }

    Object[] versionWithProject(final long versionId)
    {
        for (Project project : projects)
        {
            for (Version version : project.versions)
            {
                if (version.id == versionId)
                {
                    return new Object[] {version, project};
                }
            }
        }
        return null;
    }

    /** True if the custom field's context covers the project and the issue type (null: any). */
    static boolean appliesTo(final CustomField field, final Long projectId, final String issueTypeId)
    {
        return (projectId == null || field.projectIds.isEmpty() || field.projectIds.contains(projectId))
            && (issueTypeId == null || field.issueTypeIds.isEmpty() || field.issueTypeIds.contains(issueTypeId));
    }

    static final class TimeTracking
    {
        boolean enabled = true;
    }

    static final class LabsFeature
    {
        String key;
        boolean enabled;
    }

    static final class User
    {
        String key;
        String username;
        String displayName;
        String email;
        String avatarUrl;
        boolean active = true;
        boolean jiraAdmin;
        List<String> groups = new ArrayList<>();
        List<String> pluginPermissions = new ArrayList<>();
    }

    static final class IssueType
    {
        String id;
        String name;
        String description;
        String iconUrl;
        boolean subtask;
        boolean epic;
    }

    static final class Status
    {
        String id;
        String name;
        String description;
        String iconUrl;
        String category;
    }

    static final class Priority
    {
        String id;
        String name;
        String iconUrl;
        String color;
    }

    static final class PriorityScheme
    {
        String id;
        List<String> priorityIds = new ArrayList<>();
        String defaultPriorityId;
        List<Long> projectIds = new ArrayList<>();
    }

    static final class Project
    {
        long id;
        String key;
        String name;
        String avatarUrl;
        List<String> issueTypeIds = new ArrayList<>();
        List<String> statusIds = new ArrayList<>();
        List<Version> versions = new ArrayList<>();
        List<Component> components = new ArrayList<>();
    }

    static final class Version
    {
        long id;
        String name;
        String description;
        Long startDate;
        Long releaseDate;
        boolean released;
        boolean archived;
    }

    static final class Component
    {
        long id;
        String name;
        String description;
        String lead;
        long assigneeType;
    }

    static final class CustomField
    {
        long id;
        String name;
        String description;
        String type;
        List<Long> projectIds = new ArrayList<>();
        List<String> issueTypeIds = new ArrayList<>();
        boolean available = true;
        String unavailabilityReason;
        List<Option> options = new ArrayList<>();
    }

    static final class Option
    {
        long id;
        String value;
        boolean disabled;
        Long parentId;
    }

    static final class Issue
    {
        long id;
        String key;
        long projectId;
        String typeId;
        String summary;
        String description;
        String statusId;
        String priorityId;
        String assignee;
        String reporter;
        Long parentId;
        Set<Long> fixVersionIds = new LinkedHashSet<>();
        Set<Long> componentIds = new LinkedHashSet<>();
        Set<String> labels = new LinkedHashSet<>();
        List<Long> sprintIds = new ArrayList<>();
        Double storyPoints;
        Long originalEstimate;
        Long remainingEstimate;
        Long dueDate;
        Long created;
        Long updated;
        Long resolved;
        Map<String, List<String>> customFields = new LinkedHashMap<>();
        Map<String, Long> properties = new LinkedHashMap<>();
        Map<String, Set<Long>> collectionProperties = new LinkedHashMap<>();
        Map<String, String> textProperties = new LinkedHashMap<>();

        Issue copy()
        {
            final Issue copy = new Issue();
            copy.id = id;
            copy.key = key;
            copy.projectId = projectId;
            copy.typeId = typeId;
            copy.summary = summary;
            copy.description = description;
            copy.statusId = statusId;
            copy.priorityId = priorityId;
            copy.assignee = assignee;
            copy.reporter = reporter;
            copy.parentId = parentId;
            copy.fixVersionIds = new LinkedHashSet<>(fixVersionIds);
            copy.componentIds = new LinkedHashSet<>(componentIds);
            copy.labels = new LinkedHashSet<>(labels);
            copy.sprintIds = new ArrayList<>(sprintIds);
            copy.storyPoints = storyPoints;
            copy.originalEstimate = originalEstimate;
            copy.remainingEstimate = remainingEstimate;
            copy.dueDate = dueDate;
            copy.created = created;
            copy.updated = updated;
            copy.resolved = resolved;
            for (Map.Entry<String, List<String>> entry : customFields.entrySet())
            {
                copy.customFields.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            copy.properties.putAll(properties);
            copy.textProperties.putAll(textProperties);
            for (Map.Entry<String, Set<Long>> entry : collectionProperties.entrySet())
            {
                copy.collectionProperties.put(entry.getKey(), new LinkedHashSet<>(entry.getValue()));
            }
            return copy;
        }
    }

    static final class LinkType
    {
        long id;
    }

    static final class Link
    {
        long id;
        long sourceId;
        long targetId;
        long typeId;
    }

    static final class Board
    {
        long id;
        String name;
        String type;
        boolean usingStoryPoints = true;
        Long filterId;
        List<Long> projectIds = new ArrayList<>();
    }

    static final class Sprint
    {
        long id;
        long boardId;
        String name;
        String state;
        Long start;
        Long end;
        Long complete;
        String goal;
        Double velocity;
    }

    static final class Filter
    {
        long id;
        String name;
        String jql;
        String owner;
    }

    static final class FieldNaming
    {
        String id = "issue_id";
        String project = "projid";
        String fixVersion = "fixfor";
        String laterRelease = "later_release";
        String teamId = "team_id";
        String resources = "resources";
        String excludedForPlans = "excluded_for_plans";
        String issueLink = "issue_links";
    }
}

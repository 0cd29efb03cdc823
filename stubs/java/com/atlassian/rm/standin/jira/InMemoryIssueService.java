/*
 * Stand-in for Jira (the host application): creates, changes and reads its issues. A write is
 * checked as a whole before anything changes: unknown references (priority, user, parent,
 * versions, components, sprint, custom fields), values a field cannot take, and fields the
 * issue's project and type do not have are refused with an EnvironmentIssueServiceException.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.customfields.GenericCustomField;
import com.atlassian.rm.jpo.env.customfields.SupportedCustomFieldType;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssue;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueServiceException;
import com.atlassian.rm.jpo.env.issues.FatIssueStub;
import com.atlassian.rm.jpo.env.issues.IssueRequiredFieldsMissingException;
import com.atlassian.rm.jpo.env.issues.IssueStub;
import com.atlassian.rm.jpo.env.issues.NoParentForSubtaskException;
import com.atlassian.rm.jpo.env.issues.SubtaskInWrongProjectException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps issues in the shared InMemoryJira data and reads or writes them only inside jira.locked,
 * so each call sees and changes that data as one step. createIssue and updateIssue check the
 * request's own fields first, then, under the lock, fill a new issue or a copy of the stored one
 * through apply and only afterwards put it into d.issues, so a refused write leaves the stored
 * issue as it was. apply goes field by field, with helpers for the parent, sprint, story points,
 * estimates and custom fields, and keeps story points both on the issue and in the story points
 * custom field. A new issue gets the next number of its project's keys, the project's first status
 * of category new, and the last rank.
 */
@Component("com.atlassian.rm.standin.jira.InMemoryIssueService")
public class InMemoryIssueService implements EnvironmentIssueService
{
    private final InMemoryJira jira;
    private final InMemoryAuthenticationContextService authenticationContext;

    @Autowired
    public InMemoryIssueService(final InMemoryJira jira, final InMemoryAuthenticationContextService authenticationContext)
    {
        this.jira = jira;
        this.authenticationContext = authenticationContext;
    }

    @Override
    public List<FatIssueStub> findFatIssuesByIds(final Collection<Long> issueIds)
    {
        return jira.locked(d ->
        {
            final List<FatIssueStub> stubs = new ArrayList<>();
            for (Long id : new LinkedHashSet<>(issueIds))
            {
                final JiraData.Issue issue = id == null ? null : d.issue(id);
                if (issue != null)
                {
                    stubs.add(toFatStub(issue));
                }
            }
            return stubs;
        });
    }

    @Override
    public Optional<FatIssueStub> getIssue(final long issueId)
    {
        return jira.locked(d -> Optional.ofNullable(d.issue(issueId)).map(InMemoryIssueService::toFatStub));
    }

    @Override
    public List<IssueStub> findIssues(final Set<String> issueIds)
    {
        final Set<Long> ids = new TreeSet<>();
        for (String id : issueIds)
        {
            try
            {
                ids.add(Long.parseLong(id.trim()));
            }
            catch (RuntimeException e)
            {
                // not an issue id: skipped, as the interface says
            }
        }
        return jira.locked(d ->
        {
            final List<IssueStub> stubs = new ArrayList<>();
            for (Long id : ids)
            {
                final JiraData.Issue issue = d.issue(id);
                if (issue != null)
                {
                    stubs.add(new IssueStub(issue.id, issue.key, issue.summary, issue.projectId, issue.typeId, issue.statusId));
                }
            }
            return stubs;
        });
    }

    @Override
    public Set<String> getLabels(final Optional<Long> labelsCustomFieldId)
    {
        return jira.locked(d ->
        {
            final Set<String> labels = new TreeSet<>();
            for (JiraData.Issue issue : d.issues)
            {
                if (labelsCustomFieldId.isPresent())
                {
                    final List<String> values = issue.customFields.get(String.valueOf(labelsCustomFieldId.get()));
                    if (values != null)
                    {
                        labels.addAll(values);
                    }
                }
                else
                {
                    labels.addAll(issue.labels);
                }
            }
            return labels;
        });
    }

    @Override
    public long createIssue(final EnvironmentIssue environmentIssue)
            throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException, NoParentForSubtaskException,
            SubtaskInWrongProjectException, EnvironmentServiceException
    {
        if (environmentIssue.getId().isPresent())
        {
            throw new EnvironmentIssueServiceException("A new issue cannot have an id");
        }
        final Set<String> missing = new LinkedHashSet<>();
        if (!environmentIssue.getProjectId().isPresent())
        {
            missing.add("project");
        }
        if (!environmentIssue.getIssueTypeId().isPresent())
        {
            missing.add("issuetype");
        }
        if (!environmentIssue.getSummary().isPresent() || environmentIssue.getSummary().get().trim().isEmpty())
        {
            missing.add("summary");
        }
        if (!missing.isEmpty())
        {
            throw new IssueRequiredFieldsMissingException(missing);
        }
        final String reporter = authenticationContext.getCurrentUserKey();
        return jira.locked(d ->
        {
            final long projectId = environmentIssue.getProjectId().get();
            final JiraData.Project project = d.project(projectId);
            if (project == null)
            {
                throw new EnvironmentIssueServiceException("No project with id " + projectId);
            }
            final String typeId = environmentIssue.getIssueTypeId().get();
            final JiraData.IssueType type = d.issueType(typeId);
            if (type == null || !project.issueTypeIds.contains(typeId))
            {
                throw new EnvironmentIssueServiceException("Project " + project.key + " has no issue type " + typeId);
            }
            if (type.subtask)
            {
                final Optional<Long> parentId = environmentIssue.getParentId().flatMap(NullableField::getValue);
                if (!parentId.isPresent())
                {
                    throw new NoParentForSubtaskException("A sub-task needs a parent issue");
                }
                final JiraData.Issue parent = d.issue(parentId.get());
                if (parent != null && parent.projectId != projectId)
                {
                    throw new SubtaskInWrongProjectException("A sub-task must be in the project of its parent "
                        + parent.key);
                }
            }
            final long now = System.currentTimeMillis();
            final JiraData.Issue issue = new JiraData.Issue();
            issue.id = d.newId();
            // Jira takes the number from a per-project counter, so numbers of deleted issues are
            // not reused; this stub uses one more than the highest number among the project's
            // current keys, so deleting the newest issue hands its key to the next new one.
            issue.key = project.key + "-" + nextIssueNumber(d, project);
            issue.projectId = projectId;
            issue.typeId = typeId;
            issue.statusId = initialStatus(d, project);
            issue.reporter = reporter;
            issue.created = now;
            issue.updated = now;
            apply(d, issue, environmentIssue, java.util.Collections.emptySet());
            d.issues.add(issue);
            InMemoryRankService.appendLast(d, issue.id);
            return issue.id;
        });
    }

    @Override
    public void updateIssue(final EnvironmentIssue environmentIssue, final Set<Long> excludedVersions)
            throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException, EnvironmentServiceException
    {
        if (!environmentIssue.getId().isPresent())
        {
            throw new EnvironmentIssueServiceException("An issue to update needs an id");
        }
        if (environmentIssue.getSummary().isPresent() && environmentIssue.getSummary().get().trim().isEmpty())
        {
            throw new IssueRequiredFieldsMissingException(java.util.Collections.singleton("summary"));
        }
        jira.locked(d ->
        {
            final long id = environmentIssue.getId().get();
            final JiraData.Issue current = d.issue(id);
            if (current == null)
            {
                throw new EnvironmentEntityNotFoundException("No issue with id " + id);
            }
            if (environmentIssue.getProjectId().isPresent() && environmentIssue.getProjectId().get() != current.projectId)
            {
                throw new EnvironmentIssueServiceException("Issues cannot be moved to another project");
            }
            if (environmentIssue.getIssueTypeId().isPresent() && !environmentIssue.getIssueTypeId().get().equals(current.typeId))
            {
                throw new EnvironmentIssueServiceException("The issue type of an issue cannot be changed");
            }
            final JiraData.Issue changed = current.copy();
            apply(d, changed, environmentIssue, excludedVersions);
            changed.updated = System.currentTimeMillis();
            d.issues.set(d.issues.indexOf(current), changed);
            return null;
        });
    }

    /**
     * Writes the present values to the issue, which is not yet part of the data or a copy.
     */
    private void apply(final JiraData d, final JiraData.Issue issue, final EnvironmentIssue values,
                       final Set<Long> excludedVersions) throws EnvironmentServiceException
    {
        final JiraData.Project project = d.project(issue.projectId);
        final JiraData.IssueType type = d.issueType(issue.typeId);
        if (values.getSummary().isPresent())
        {
            issue.summary = values.getSummary().get().trim();
        }
        if (values.getStatusId().isPresent())
        {
            final String statusId = values.getStatusId().get();
            final JiraData.Status status = d.status(statusId);
            if (status == null || !project.statusIds.contains(statusId))
            {
                throw new EnvironmentIssueServiceException("Project " + project.key + " has no status " + statusId);
            }
            if (!statusId.equals(issue.statusId))
            {
                // Jira changes an issue's status only through a workflow transition; this stub
                // sets any status of the project directly, whatever the current status is.
                issue.statusId = statusId;
                issue.resolved = "done".equals(status.category) ? Long.valueOf(System.currentTimeMillis()) : null;
            }
        }
        if (values.getDescription().isPresent())
        {
            issue.description = values.getDescription().get().getValue().orElse(null);
        }
        if (values.getPriorityId().isPresent())
        {
            final Optional<String> priorityId = values.getPriorityId().get().getValue();
            if (priorityId.isPresent() && d.priorities.stream().noneMatch(priority -> priority.id.equals(priorityId.get())))
            {
                throw new EnvironmentIssueServiceException("No priority with id " + priorityId.get());
            }
            issue.priorityId = priorityId.orElse(null);
        }
        if (values.getAssigneeKey().isPresent())
        {
            final Optional<String> assignee = values.getAssigneeKey().get().getValue();
            if (assignee.isPresent())
            {
                final JiraData.User user = d.user(assignee.get());
                if (user == null || !user.active)
                {
                    throw new EnvironmentIssueServiceException("No active user with key " + assignee.get());
                }
            }
            issue.assignee = assignee.orElse(null);
        }
        if (values.getParentId().isPresent())
        {
            applyParent(d, issue, type, values.getParentId().get().getValue());
        }
        if (values.getFixVersionIds().isPresent())
        {
            final Set<Long> versionIds = new LinkedHashSet<>(values.getFixVersionIds().get());
            for (Long versionId : issue.fixVersionIds)
            {
                if (excludedVersions.contains(versionId))
                {
                    versionIds.add(versionId);
                }
            }
            for (Long versionId : versionIds)
            {
                if (project.versions.stream().noneMatch(version -> version.id == versionId))
                {
                    throw new EnvironmentIssueServiceException("Project " + project.key + " has no version " + versionId);
                }
            }
            issue.fixVersionIds = versionIds;
        }
        if (values.getComponentIds().isPresent())
        {
            for (Long componentId : values.getComponentIds().get())
            {
                if (project.components.stream().noneMatch(component -> component.id == componentId))
                {
                    throw new EnvironmentIssueServiceException("Project " + project.key + " has no component " + componentId);
                }
            }
            issue.componentIds = new LinkedHashSet<>(values.getComponentIds().get());
        }
        if (values.getLabels().isPresent())
        {
            for (String label : values.getLabels().get())
            {
                if (label == null || label.isEmpty() || label.chars().anyMatch(Character::isWhitespace))
                {
                    throw new EnvironmentIssueServiceException("Not a label: '" + label + "'");
                }
            }
            issue.labels = new LinkedHashSet<>(values.getLabels().get());
        }
        if (values.getSprintId().isPresent())
        {
            applySprint(d, issue, values.getSprintId().get().getValue());
        }
        if (values.getStoryPoints().isPresent())
        {
            final Optional<Double> storyPoints = values.getStoryPoints().get().getValue();
            if (storyPoints.isPresent())
            {
                requireStoryPointsField(d, issue);
                if (storyPoints.get() < 0 || storyPoints.get().isNaN() || storyPoints.get().isInfinite())
                {
                    throw new EnvironmentIssueServiceException("Not a story points value: " + storyPoints.get());
                }
            }
            setStoryPoints(d, issue, storyPoints.orElse(null));
        }
        if (values.getOriginalEstimate().isPresent())
        {
            issue.originalEstimate = checkEstimate(d, values.getOriginalEstimate().get());
        }
        if (values.getRemainingEstimate().isPresent())
        {
            issue.remainingEstimate = checkEstimate(d, values.getRemainingEstimate().get());
        }
        if (values.getDueDate().isPresent())
        {
            issue.dueDate = values.getDueDate().get().getValue().orElse(null);
        }
        for (GenericCustomField field : values.getCustomFields())
        {
            applyCustomField(d, issue, field);
        }
        jira.syncBaselineProperties(d, issue);
    }

    private static void applyParent(final JiraData d, final JiraData.Issue issue, final JiraData.IssueType type,
                                    final Optional<Long> parentId) throws EnvironmentServiceException
    {
        if (!parentId.isPresent())
        {
            if (type.subtask)
            {
                throw new NoParentForSubtaskException("A sub-task needs a parent issue");
            }
            issue.parentId = null;
            return;
        }
        final JiraData.Issue parent = d.issue(parentId.get());
        if (parent == null)
        {
            throw new EnvironmentIssueServiceException("No parent issue with id " + parentId.get());
        }
        if (parent.id == issue.id)
        {
            throw new EnvironmentIssueServiceException("An issue cannot be its own parent");
        }
        final JiraData.IssueType parentType = d.issueType(parent.typeId);
        if (parentType != null && parentType.subtask)
        {
            throw new EnvironmentIssueServiceException("A sub-task cannot be a parent");
        }
        if (type.subtask && parent.projectId != issue.projectId)
        {
            throw new SubtaskInWrongProjectException("A sub-task must be in the project of its parent " + parent.key);
        }
        Long ancestor = parent.parentId;
        while (ancestor != null)
        {
            if (ancestor == issue.id)
            {
                throw new EnvironmentIssueServiceException("The parent would make a cycle");
            }
            final JiraData.Issue next = d.issue(ancestor);
            ancestor = next == null ? null : next.parentId;
        }
        issue.parentId = parent.id;
    }

    /**
     * Puts the issue in the sprint, in place of its current sprint unless that one is closed (a
     * closed sprint stays in the issue's history). Clearing takes it out of its open sprint.
     */
    private static void applySprint(final JiraData d, final JiraData.Issue issue, final Optional<Long> sprintId)
            throws EnvironmentServiceException
    {
        if (!issue.sprintIds.isEmpty())
        {
            final long lastId = issue.sprintIds.get(issue.sprintIds.size() - 1);
            final JiraData.Sprint last = d.sprint(lastId);
            if (last == null || !"CLOSED".equalsIgnoreCase(last.state))
            {
                issue.sprintIds.remove(issue.sprintIds.size() - 1);
            }
        }
        if (sprintId.isPresent())
        {
            final JiraData.Sprint sprint = d.sprint(sprintId.get());
            if (sprint == null)
            {
                throw new EnvironmentIssueServiceException("No sprint with id " + sprintId.get());
            }
            if ("CLOSED".equalsIgnoreCase(sprint.state))
            {
                throw new EnvironmentIssueServiceException("Issues cannot be added to the closed sprint " + sprint.name);
            }
            issue.sprintIds.remove(sprint.id);
            issue.sprintIds.add(sprint.id);
        }
    }

    private static JiraData.CustomField requireStoryPointsField(final JiraData d, final JiraData.Issue issue)
            throws EnvironmentIssueServiceException
    {
        final JiraData.CustomField field = d.storyPointsFieldId == null ? null : d.customField(d.storyPointsFieldId);
        if (field == null || !JiraData.appliesTo(field, issue.projectId, issue.typeId))
        {
            throw new EnvironmentIssueServiceException("The story points field is not configured for issue type "
                + issue.typeId + " in project " + issue.projectId);
        }
        return field;
    }

    private static void setStoryPoints(final JiraData d, final JiraData.Issue issue, final Double storyPoints)
    {
        issue.storyPoints = storyPoints;
        if (d.storyPointsFieldId != null)
        {
            final String fieldKey = String.valueOf(d.storyPointsFieldId);
            if (storyPoints == null)
            {
                issue.customFields.remove(fieldKey);
            }
            else
            {
                issue.customFields.put(fieldKey, new ArrayList<>(Arrays.asList(formatNumber(storyPoints))));
            }
        }
    }

    private static Long checkEstimate(final JiraData d, final NullableField<Long> estimate) throws EnvironmentIssueServiceException
    {
        final Optional<Long> seconds = estimate.getValue();
        if (seconds.isPresent())
        {
            if (!d.timeTracking.enabled)
            {
                throw new EnvironmentIssueServiceException("Time tracking is disabled");
            }
            if (seconds.get() < 0)
            {
                throw new EnvironmentIssueServiceException("An estimate cannot be negative");
            }
        }
        return seconds.orElse(null);
    }

    private void applyCustomField(final JiraData d, final JiraData.Issue issue, final GenericCustomField value)
            throws EnvironmentIssueServiceException
    {
        final JiraData.CustomField field = d.customField(value.getCustomFieldId());
        if (field == null)
        {
            throw new EnvironmentIssueServiceException("No custom field with id " + value.getCustomFieldId());
        }
        if (!JiraData.appliesTo(field, issue.projectId, issue.typeId))
        {
            throw new EnvironmentIssueServiceException("Custom field " + field.name
                + " is not configured for this project and issue type");
        }
        final Optional<SupportedCustomFieldType> type = SupportedCustomFieldType.fromKey(field.type);
        if (!type.isPresent())
        {
            throw new EnvironmentIssueServiceException("Custom field " + field.name + " cannot be written");
        }
        final List<String> values = new ArrayList<>();
        if (value.getValues().isPresent())
        {
            for (String raw : value.getValues().get())
            {
                if (raw != null && !raw.trim().isEmpty())
                {
                    values.add(checkValue(field, type.get(), raw.trim()));
                }
            }
        }
        if (values.size() > 1 && type.get() != SupportedCustomFieldType.MULTI_SELECT
            && type.get() != SupportedCustomFieldType.LABELS)
        {
            throw new EnvironmentIssueServiceException("Custom field " + field.name + " takes one value");
        }
        final boolean storyPointsField = d.storyPointsFieldId != null && d.storyPointsFieldId == field.id;
        if (storyPointsField)
        {
            setStoryPoints(d, issue, values.isEmpty() ? null : Double.valueOf(values.get(0)));
        }
        else if (values.isEmpty())
        {
            issue.customFields.remove(String.valueOf(field.id));
        }
        else
        {
            issue.customFields.put(String.valueOf(field.id), values);
        }
    }

    /**
     * The value as the field stores it; select fields take an option id or an option's value and
     * store the option id.
     */
    private String checkValue(final JiraData.CustomField field, final SupportedCustomFieldType type, final String raw)
            throws EnvironmentIssueServiceException
    {
        try
        {
            switch (type)
            {
                case DATEPICKER:
                    jira.parseDatePicker(raw);
                    return raw;
                case DATETIME:
                    return String.valueOf(Long.parseLong(raw));
                case NUMBER:
                    final double number = Double.parseDouble(raw);
                    if (Double.isNaN(number) || Double.isInfinite(number))
                    {
                        throw new NumberFormatException(raw);
                    }
                    return formatNumber(number);
                case SELECT:
                case MULTI_SELECT:
                    for (JiraData.Option option : field.options)
                    {
                        if (!option.disabled && (String.valueOf(option.id).equals(raw) || option.value.equals(raw)))
                        {
                            return String.valueOf(option.id);
                        }
                    }
                    throw new EnvironmentIssueServiceException("Custom field " + field.name + " has no option " + raw);
                case LABELS:
                    if (raw.chars().anyMatch(Character::isWhitespace))
                    {
                        throw new EnvironmentIssueServiceException("Not a label: '" + raw + "'");
                    }
                    return raw;
                case USER_PICKER:
                    return jira.locked(d ->
                    {
                        final JiraData.User user = d.user(raw);
                        if (user == null)
                        {
                            throw new EnvironmentIssueServiceException("No user with key " + raw);
                        }
                        return user.key;
                    });
                default:
                    return raw;
            }
        }
        catch (RuntimeException e)
        {
            throw new EnvironmentIssueServiceException("Not a value of custom field " + field.name + ": " + raw, e);
        }
    }

    private static String formatNumber(final double number)
    {
        return number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
    }

    private static long nextIssueNumber(final JiraData d, final JiraData.Project project)
    {
        long max = 0;
        final String prefix = project.key + "-";
        for (JiraData.Issue issue : d.issues)
        {
            if (issue.key.startsWith(prefix))
            {
                try
                {
                    max = Math.max(max, Long.parseLong(issue.key.substring(prefix.length())));
                }
                catch (NumberFormatException e)
                {
                    // a key without a number does not count
                }
            }
        }
        return max + 1;
    }

    private static String initialStatus(final JiraData d, final JiraData.Project project)
    {
        for (String statusId : project.statusIds)
        {
            final JiraData.Status status = d.status(statusId);
            if (status != null && "new".equals(status.category))
            {
                return status.id;
            }
        }
        return project.statusIds.isEmpty() ? d.statuses.get(0).id : project.statusIds.get(0);
    }

    static FatIssueStub toFatStub(final JiraData.Issue issue)
    {
        return new FatIssueStub(issue.id, issue.key, issue.summary, issue.projectId, issue.typeId, issue.statusId,
            Optional.ofNullable(issue.description), Optional.ofNullable(issue.priorityId), Optional.ofNullable(issue.assignee),
            Optional.ofNullable(issue.reporter), Optional.ofNullable(issue.parentId), issue.fixVersionIds, issue.componentIds,
            issue.labels, issue.sprintIds, Optional.ofNullable(issue.storyPoints), Optional.ofNullable(issue.originalEstimate),
            Optional.ofNullable(issue.remainingEstimate), Optional.ofNullable(issue.dueDate),
            issue.created == null ? 0 : issue.created, issue.updated == null ? 0 : issue.updated,
            Optional.ofNullable(issue.resolved));
    }
}

/*
 * Stand-in for Jira (the host application): its custom fields, their contexts (the projects and
 * issue types a field applies to; none listed means all) and the options of select fields.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.customfields.CustomFieldAvailability;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.atlassian.rm.jpo.env.customfields.Option;
import com.atlassian.rm.jpo.env.customfields.SupportedCustomFieldType;
import com.atlassian.rm.jpo.env.customfields.UnavailabilityReason;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryCustomFieldService")
public class InMemoryCustomFieldService implements EnvironmentCustomFieldService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryCustomFieldService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public List<CustomField> getCustomFields(final List<Long> customFieldIds)
    {
        return jira.locked(d ->
        {
            final List<CustomField> fields = new ArrayList<>();
            for (Long id : customFieldIds)
            {
                final JiraData.CustomField field = id == null ? null : d.customField(id);
                toField(field).ifPresent(fields::add);
            }
            return fields;
        });
    }

    @Override
    public Optional<CustomField> getCustomField(final long customFieldId)
    {
        return jira.locked(d -> toField(d.customField(customFieldId)));
    }

    @Override
    public List<CustomField> getAllCustomFields()
    {
        return jira.locked(d -> d.customFields.stream()
            .sorted((a, b) -> Long.compare(a.id, b.id))
            .map(InMemoryCustomFieldService::toField)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .collect(Collectors.toList()));
    }

    @Override
    public Collection<CustomField> getAvailableCustomFields(final Set<Long> projectIds, final List<String> issueTypeIds)
    {
        return jira.locked(d -> d.customFields.stream()
            .filter(field -> appliesToAny(field, projectIds, issueTypeIds))
            .map(InMemoryCustomFieldService::toField)
            .filter(Optional::isPresent)
            .map(Optional::get)
            .collect(Collectors.toList()));
    }

    @Override
    public boolean isStoryPointsFieldConfigured(final long projectId, final String issueTypeId)
    {
        return jira.locked(d ->
        {
            final JiraData.CustomField field = d.storyPointsFieldId == null ? null : d.customField(d.storyPointsFieldId);
            return field != null && JiraData.appliesTo(field, projectId, issueTypeId);
        });
    }

    @Override
    public List<Option<String>> getOptions(final Collection<Long> optionIds)
    {
        final Set<Long> wanted = new LinkedHashSet<>(optionIds);
        return jira.locked(d ->
        {
            final List<Option<String>> options = new ArrayList<>();
            for (JiraData.CustomField field : d.customFields)
            {
                for (JiraData.Option option : field.options)
                {
                    if (wanted.contains(option.id))
                    {
                        options.add(toOption(field, option));
                    }
                }
            }
            return options;
        });
    }

    @Override
    public List<Option<String>> getAllOptions()
    {
        return jira.locked(d ->
        {
            final List<Option<String>> options = new ArrayList<>();
            for (JiraData.CustomField field : d.customFields)
            {
                for (JiraData.Option option : field.options)
                {
                    options.add(toOption(field, option));
                }
            }
            return options;
        });
    }

    @Override
    public List<Option<String>> getOptionsForCustomField(final long customFieldId)
    {
        return jira.locked(d ->
        {
            final JiraData.CustomField field = d.customField(customFieldId);
            if (field == null)
            {
                return Collections.<Option<String>>emptyList();
            }
            return field.options.stream().map(option -> toOption(field, option)).collect(Collectors.toList());
        });
    }

    @Override
    public List<Option<String>> getOptionsForCustomField(final long customFieldId, @Nullable final Long projectId,
                                                         @Nullable final String issueTypeId)
    {
        return jira.locked(d -> settableOptions(d, customFieldId, projectId, issueTypeId));
    }

    @Override
    public List<Option<String>> getOptionsForIssue(final long customFieldId, final long issueId)
    {
        return jira.locked(d ->
        {
            final JiraData.Issue issue = d.issue(issueId);
            if (issue == null)
            {
                return Collections.<Option<String>>emptyList();
            }
            return settableOptions(d, customFieldId, issue.projectId, issue.typeId);
        });
    }

    @Override
    public Map<Long, Set<Option<String>>> getOptionsForCustomFields(final Collection<Long> customFieldIds,
                                                                    final Collection<Long> projectIds)
    {
        return jira.locked(d ->
        {
            final Map<Long, Set<Option<String>>> result = new LinkedHashMap<>();
            for (Long id : customFieldIds)
            {
                final JiraData.CustomField field = id == null ? null : d.customField(id);
                if (field == null)
                {
                    continue;
                }
                final boolean visible = projectIds.isEmpty()
                    || projectIds.stream().anyMatch(projectId -> JiraData.appliesTo(field, projectId, null));
                final Set<Option<String>> options = new LinkedHashSet<>();
                if (visible)
                {
                    for (JiraData.Option option : field.options)
                    {
                        options.add(toOption(field, option));
                    }
                }
                result.put(field.id, options);
            }
            return result;
        });
    }

    /**
     * The enabled options of the field when its context covers the project and issue type.
     */
    private static List<Option<String>> settableOptions(final JiraData d, final long customFieldId,
                                                        @Nullable final Long projectId, @Nullable final String issueTypeId)
    {
        final JiraData.CustomField field = d.customField(customFieldId);
        if (field == null || !JiraData.appliesTo(field, projectId, issueTypeId))
        {
            return Collections.emptyList();
        }
        return field.options.stream()
            .filter(option -> !option.disabled)
            .map(option -> toOption(field, option))
            .collect(Collectors.toList());
    }

    private static boolean appliesToAny(final JiraData.CustomField field, final Set<Long> projectIds,
                                        final List<String> issueTypeIds)
    {
        final boolean project = field.projectIds.isEmpty() || field.projectIds.stream().anyMatch(projectIds::contains);
        final boolean type = field.issueTypeIds.isEmpty() || field.issueTypeIds.stream().anyMatch(issueTypeIds::contains);
        return project && type;
    }

    static Optional<CustomField> toField(@Nullable final JiraData.CustomField field)
    {
        if (field == null)
        {
            return Optional.empty();
        }
        final Optional<SupportedCustomFieldType> type = SupportedCustomFieldType.fromKey(field.type);
        if (!type.isPresent())
        {
            return Optional.empty();
        }
        final CustomFieldAvailability availability = field.available
            ? CustomFieldAvailability.available()
            : CustomFieldAvailability.unavailable(new UnavailabilityReason(
                field.unavailabilityReason == null ? "unavailable" : field.unavailabilityReason));
        return Optional.of(new CustomField(field.id, field.name, Optional.ofNullable(field.description), type.get(),
            Optional.of(availability)));
    }

    private static Option<String> toOption(final JiraData.CustomField field, final JiraData.Option option)
    {
        return new Option<>(option.id, field.id, option.value, option.disabled, Optional.ofNullable(option.parentId));
    }
}

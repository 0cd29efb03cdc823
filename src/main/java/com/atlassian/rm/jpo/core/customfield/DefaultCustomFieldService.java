/*
 * Implements the custom field lookups by passing every call to the environment's custom field
 * service. The only logic of its own is filtering out disabled options for the settable lookup. It
 * holds no state besides that one dependency.
 */
package com.atlassian.rm.jpo.core.customfield;

import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.atlassian.rm.jpo.env.customfields.Option;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.customfield.DefaultCustomFieldService")
class DefaultCustomFieldService implements CustomFieldService
{
    private final EnvironmentCustomFieldService environmentCustomFieldService;

    @Autowired
    DefaultCustomFieldService(final EnvironmentCustomFieldService environmentCustomFieldService)
    {
        this.environmentCustomFieldService = environmentCustomFieldService;
    }

    @Override
    public List<CustomField> getAvailableCustomFieldsVisibleByCurrentUser()
    {
        // Returns whatever getAllCustomFields gives, unchanged.
        return environmentCustomFieldService.getAllCustomFields();
    }

    @Override
    public List<CustomField> getCustomFields(final List<Long> customFieldIds)
    {
        return environmentCustomFieldService.getCustomFields(customFieldIds);
    }

    @Override
    public List<Option<String>> getOptions(final Collection<Long> optionIds)
    {
        return environmentCustomFieldService.getOptions(optionIds);
    }

    @Override
    public List<Option<String>> getAllOptions()
    {
        return environmentCustomFieldService.getAllOptions();
    }

    @Override
    public List<Option<String>> getOptionsForCustomField(final long customFieldId)
    {
        return environmentCustomFieldService.getOptionsForCustomField(customFieldId);
    }

    @Override
    public List<Option<String>> getOptionsForCustomField(final long customFieldId, final long issueId)
    {
        // The issue overload maps to getOptionsForIssue, with the field id first and the issue id
        // second.
        return environmentCustomFieldService.getOptionsForIssue(customFieldId, issueId);
    }

    @Override
    public List<Option<String>> getOptionsForCustomField(final long customFieldId, @Nullable final Long projectId,
                                                         @Nullable final String issueTypeId)
    {
        // A null project or issue type is passed on as it is.
        return environmentCustomFieldService.getOptionsForCustomField(customFieldId, projectId, issueTypeId);
    }

    @Override
    public List<Option<String>> getSettableOptionsForCustomField(final long customFieldId, @Nullable final Long projectId,
                                                                 @Nullable final String issueTypeId)
    {
        // Reuses the context lookup and drops disabled options, keeping their order. Example:
        // options A, B (disabled) and C give A and C.
        return environmentCustomFieldService.getOptionsForCustomField(customFieldId, projectId, issueTypeId).stream()
                .filter(option -> !option.isDisabled())
                .collect(Collectors.toList());
    }

    @Override
    public Map<Long, Set<Option<String>>> getAllVisibleOptionsForCustomField(final Collection<Long> customFieldIds,
                                                                             final Collection<Long> projectIds)
    {
        // Returns the environment's map of sets for the given fields and projects as received.
        return environmentCustomFieldService.getOptionsForCustomFields(customFieldIds, projectIds);
    }
}

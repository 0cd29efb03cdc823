/*
 * Suggests labels: when a custom field id is given it checks that the field exists and is of the
 * labels type, then fetches all labels for that field, or for the system field when no id is
 * given, and lets LabelSuggestions apply the query and limit.
 */
package com.atlassian.rm.jpo.core.issue.labels;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.LabelSuggestions;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.atlassian.rm.jpo.env.customfields.SupportedCustomFieldType;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.issue.labels.DefaultLabelSuggestionService")
class DefaultLabelSuggestionService implements LabelSuggestionService
{
    private final EnvironmentIssueService environmentIssueService;
    private final EnvironmentCustomFieldService environmentCustomFieldService;

    @Autowired
    DefaultLabelSuggestionService(final EnvironmentIssueService environmentIssueService,
                                  final EnvironmentCustomFieldService environmentCustomFieldService)
    {
        this.environmentIssueService = environmentIssueService;
        this.environmentCustomFieldService = environmentCustomFieldService;
    }

    @Override
    public LabelSuggestions getSuggestions(final Optional<Long> customFieldId, final Optional<String> query,
                                           final Optional<Integer> limit) throws DataValidationException
    {
        // Without an id no field lookup happens, and the empty Optional goes on to getLabels to
        // select the system labels.
        if (customFieldId.isPresent())
        {
            final Optional<CustomField> field = environmentCustomFieldService.getCustomField(customFieldId.get());
            // A missing field and a field of another type fail alike: an id naming a text field
            // throws before any labels are read.
            if (!field.isPresent() || field.get().getCustomFieldType() != SupportedCustomFieldType.LABELS)
            {
                throw new DataValidationException(
                        String.format("custom field %s is no labels field", customFieldId.get()));
            }
        }
        // query and limit pass on unchecked; LabelSuggestions.from decides how an empty query or
        // limit is handled.
        return LabelSuggestions.from(environmentIssueService.getLabels(customFieldId), query, limit);
    }
}

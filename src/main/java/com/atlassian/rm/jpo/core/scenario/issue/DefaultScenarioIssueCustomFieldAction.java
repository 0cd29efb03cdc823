/*
 * Writes the changed custom field values of a scenario issue to the stored issue, one field per
 * update call, and reports the fields it could not write. setCustomFields keeps only changed
 * fields and looks up the custom fields available for the issue's project and issue type. It then
 * turns each value into a GenericCustomField according to the field's type and sends it through
 * EnvironmentIssueService. Fields that are not available, and values that fail conversion or are
 * refused, become two error reasons listing field ids.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.issue.data.DefaultGenericCustomField;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.atlassian.rm.jpo.env.customfields.EnvironmentDatePickerTransformFunction;
import com.atlassian.rm.jpo.env.customfields.GenericCustomField;
import com.atlassian.rm.jpo.env.issues.DefaultEnvironmentIssueBuilder;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueServiceException;
import com.atlassian.rm.jpo.env.issues.FatIssueStub;
import com.atlassian.rm.jpo.env.issues.IssueServiceError;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Turns the scenario's custom field values into the string values Jira takes: a date as the
 * date-picker text, a date-time as epoch millis, a number as decimal text, options by option id,
 * labels and text as they are.
 */
@Component("com.atlassian.rm.jpo.core.scenario.issue.DefaultScenarioIssueCustomFieldAction")
public class DefaultScenarioIssueCustomFieldAction implements ScenarioIssueCustomFieldAction
{
    private final EnvironmentIssueService environmentIssueService;
    private final EnvironmentCustomFieldService environmentCustomFieldService;
    private final EnvironmentDatePickerTransformFunction datePickerTransformFunction;

    @Autowired
    DefaultScenarioIssueCustomFieldAction(final EnvironmentIssueService environmentIssueService,
                                          final EnvironmentCustomFieldService environmentCustomFieldService,
                                          final EnvironmentDatePickerTransformFunction datePickerTransformFunction)
    {
        this.environmentIssueService = environmentIssueService;
        this.environmentCustomFieldService = environmentCustomFieldService;
        this.datePickerTransformFunction = datePickerTransformFunction;
    }

    /**
     * Returns an empty set when nothing changed or every field was written; otherwise it returns
     * one or two reasons. An issue that does not exist, or any exception other than the two caught
     * per field, propagates out of the method.
     */
    @Override
    public Set<IssueServiceError.Reason> setCustomFields(final long issueId, final ScenarioIssue entity) throws Exception
    {
        // Copies the map first, so the removeIf below leaves the entity's own custom field map
        // untouched. The copy is a HashMap, so field ids are visited in hash order.
        final Map<Long, ScenarioField<ScenarioIssueCustomField>> changes = new HashMap<>(entity.getDescription().getCustomFields());
        // For example, {10: changed, 11: unchanged} leaves only field 10 to write.
        changes.values().removeIf(change -> !change.isChanged());
        if (changes.isEmpty())
        {
            return Collections.emptySet();
        }

        // Fetched only once it is known that something changed, so an issue with no changes costs
        // no lookups.
        final Map<Long, CustomField> availableFields = getAvailableFields(issueId);
        final Set<Long> notConfigured = new LinkedHashSet<>();
        final Set<Long> notTransformed = new LinkedHashSet<>();
        for (Map.Entry<Long, ScenarioField<ScenarioIssueCustomField>> change : changes.entrySet())
        {
            // A field not available for the issue's project and type is recorded and skipped
            // without any update call.
            final CustomField field = availableFields.get(change.getKey());
            if (field == null)
            {
                notConfigured.add(change.getKey());
                continue;
            }
            // Each value on its own, so that a value Jira refuses keeps only its own field out.
            try
            {
                environmentIssueService.updateIssue(DefaultEnvironmentIssueBuilder.builder().setId(Optional.of(issueId))
                        .setCustomFields(Collections.singletonList(toGenericCustomField(field, change.getValue().getValue())))
                        .build(), Collections.emptySet());
            }
            catch (DataValidationException | EnvironmentIssueServiceException e)
            {
                // A conversion error from toGenericCustomField and an update error from the
                // service are both reported as a failed transformation for this one field, and the
                // loop carries on.
                notTransformed.add(change.getKey());
            }
        }

        // A LinkedHashSet keeps the NOT_CONFIGURED reason ahead of FAILED_TRANSFORMATION in the
        // returned set.
        final Set<IssueServiceError.Reason> reasons = new LinkedHashSet<>();
        if (!notConfigured.isEmpty())
        {
            reasons.add(new IssueServiceError.Reason(IssueServiceError.ErrorCode.CUSTOM_FIELD_NOT_CONFIGURED,
                    notConfigured));
        }
        if (!notTransformed.isEmpty())
        {
            reasons.add(new IssueServiceError.Reason(IssueServiceError.ErrorCode.CUSTOM_FIELD_FAILED_TRANSFORMATION,
                    notTransformed));
        }
        return reasons;
    }

    /**
     * Resolves the fields for the issue's own project and issue type. A missing issue throws
     * rather than returning an empty map, so it is not reported as every field being unconfigured.
     * The merge function keeps the first of any duplicate ids, so toMap does not throw on them.
     */
    private Map<Long, CustomField> getAvailableFields(final long issueId) throws EnvironmentIssueServiceException
    {
        final Optional<FatIssueStub> issue = environmentIssueService.getIssue(issueId);
        if (!issue.isPresent())
        {
            throw new EnvironmentIssueServiceException(String.format("issue %s does not exist", issueId));
        }
        return environmentCustomFieldService.getAvailableCustomFields(Collections.singleton(issue.get().getProjectId()),
                Collections.singletonList(issue.get().getIssueTypeId())).stream()
                .collect(Collectors.toMap(CustomField::getId, field -> field, (a, b) -> a));
    }

    /**
     * The field's type decides which typed value of the scenario field is read. An absent value
     * gives a DefaultGenericCustomField with only the id. Any required value kind that was not
     * changed throws DataValidationException.
     */
    private GenericCustomField toGenericCustomField(final CustomField field,
                                                    final Optional<ScenarioIssueCustomField> value)
            throws DataValidationException
    {
        final long id = field.getId();
        if (!value.isPresent())
        {
            return new DefaultGenericCustomField(id);
        }
        final ScenarioIssueCustomField customField = value.get();
        switch (field.getCustomFieldType())
        {
            // Dates are stored as a long and turned to text by the date-picker function; an empty
            // long is sent as a null value.
            case DATEPICKER:
                return single(id, requireLong(customField).map(datePickerTransformFunction::apply));
            case DATETIME:
            case SELECT:
                return single(id, requireLong(customField).map(String::valueOf));
            case NUMBER:
                // A changed double wins over the long: a double 2.5 is sent as "2.5" and a double
                // 3.0 as "3.0", while a long 3 is sent as "3".
                if (customField.getDoubleValue().isChanged())
                {
                    return single(id, customField.getDoubleValue().getValue().map(String::valueOf));
                }
                return single(id, requireLong(customField).map(String::valueOf));
            case TEXT:
            case USER_PICKER:
                // A changed string value is preferred to a changed text value; with neither one
                // changed, the field cannot be written.
                if (customField.getStringValue().isChanged())
                {
                    return single(id, customField.getStringValue().getValue());
                }
                if (customField.getTextValue().isChanged())
                {
                    return single(id, customField.getTextValue().getValue());
                }
                throw new DataValidationException(String.format("custom field %s needs a text value", id));
            case MULTI_SELECT:
            case LABELS:
                // An unchanged list is an error. A list changed to empty or to no value sends only
                // the id.
                if (!customField.getMultiStringValue().isChanged())
                {
                    throw new DataValidationException(String.format("custom field %s needs a list of values", id));
                }
                final List<String> values = customField.getMultiStringValue().getValue().orElse(Collections.emptyList());
                return values.isEmpty()
                        ? new DefaultGenericCustomField(id)
                        : new DefaultGenericCustomField(id, values.toArray(new String[0]));
            default:
                throw new DataValidationException(String.format("custom field %s has an unsupported type", id));
        }
    }

    /**
     * Demands that the long value was changed, not that it is present. A long changed to empty
     * returns an empty Optional, which single then sends as null.
     */
    private static Optional<Long> requireLong(final ScenarioIssueCustomField customField) throws DataValidationException
    {
        if (!customField.getLongValue().isChanged())
        {
            throw new DataValidationException(
                    String.format("custom field %s needs a number value", customField.getCustomFieldId()));
        }
        return customField.getLongValue().getValue();
    }

    /**
     * Every single-valued type ends here, so an empty value always becomes the same id-plus-null
     * DefaultGenericCustomField.
     */
    private static GenericCustomField single(final long id, final Optional<String> value)
    {
        return new DefaultGenericCustomField(id, value.orElse(null));
    }
}

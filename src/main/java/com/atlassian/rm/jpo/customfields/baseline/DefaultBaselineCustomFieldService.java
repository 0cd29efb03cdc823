/*
 * Each call scans the environment's full custom field list for a date-picker field with the wanted
 * title. Nothing is cached, so a renamed or newly created field is picked up on the next call.
 */
package com.atlassian.rm.jpo.customfields.baseline;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.atlassian.rm.jpo.env.customfields.SupportedCustomFieldType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Finds the baseline fields among the environment's date-picker fields by their titles, "Target
 * start" and "Target end" (compared without regard to case).
 */
@Component("com.atlassian.rm.jpo.customfields.baseline.DefaultBaselineCustomFieldService")
class DefaultBaselineCustomFieldService implements BaselineCustomFieldService
{
    /**
     * Package-private so that other code in the same package can refer to the titles.
     */
    static final String BASELINE_START_TITLE = "Target start";
    static final String BASELINE_END_TITLE = "Target end";

    private final EnvironmentCustomFieldService environmentCustomFieldService;

    @Autowired
    DefaultBaselineCustomFieldService(final EnvironmentCustomFieldService environmentCustomFieldService)
    {
        this.environmentCustomFieldService = environmentCustomFieldService;
    }

    @Override
    public long getBaselineStartCustomFieldId() throws EnvironmentServiceException
    {
        return findDatePickerField(BASELINE_START_TITLE);
    }

    @Override
    public long getBaselineEndCustomFieldId() throws EnvironmentServiceException
    {
        return findDatePickerField(BASELINE_END_TITLE);
    }

    private long findDatePickerField(final String title) throws EnvironmentServiceException
    {
        // Fields arrive in the order getAllCustomFields gives, which is by id. When several date
        // pickers share a title, the one with the lowest id wins.
        for (CustomField customField : environmentCustomFieldService.getAllCustomFields())
        {
            // Both the type and the title must match, so a text field titled Target start is
            // ignored.
            if (customField.getCustomFieldType() == SupportedCustomFieldType.DATEPICKER
                    && title.equalsIgnoreCase(customField.getTitle()))
            {
                return customField.getId();
            }
        }
        // Reached when nothing matches, for example after the field was deleted or renamed.
        // Callers get an EnvironmentServiceException, not a sentinel id.
        throw new EnvironmentServiceException(String.format("no date-picker custom field titled '%s'", title));
    }
}

/*
 * Writes a scenario issue's baseline start and end dates onto the baseline custom fields of the
 * underlying issue. setBaselineDates decides which dates to write and in what order. Each date
 * goes out through setBaselineStart or setBaselineEnd as its own updateIssue call, after
 * convertTimestampToString turns the timestamp into the date-picker string form. getValue reads
 * the issue's stored baseline end so that the write order can be chosen.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.jpo.core.issue.data.DefaultGenericCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.customfields.baseline.BaselineCustomFieldService;
import com.atlassian.rm.jpo.env.customfields.EnvironmentDatePickerTransformFunction;
import com.atlassian.rm.jpo.env.customfields.GenericCustomField;
import com.atlassian.rm.jpo.env.issues.DefaultEnvironmentIssueBuilder;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssue;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class handles updating the baseline start/end dates on the parent issue from the
 * baseline start/end dates on the scenario item.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.issue.DefaultScenarioIssueBaselineDatesAction")
public class DefaultScenarioIssueBaselineDatesAction implements ScenarioIssueBaselineDatesAction
{
    // Used only by getValue, to record a failed property read before it falls back to an empty
    // value.
    private static final Log LOGGER = Log.with(DefaultScenarioIssueBaselineDatesAction.class);

    private final EnvironmentIssueService environmentIssueService;

    private final EnvironmentIssuePropertyService environmentIssuePropertyService;

    // Turns a Long timestamp into the string stored in the date-picker custom field; the start and
    // end setters both use it.
    private final EnvironmentDatePickerTransformFunction environmentDatePickerConverter;

    private final BaselineCustomFieldService baselineCustomFieldService;

    @Autowired
    public DefaultScenarioIssueBaselineDatesAction(EnvironmentIssueService environmentIssueService,
                                                   EnvironmentIssuePropertyService environmentIssuePropertyService,
                                                   EnvironmentDatePickerTransformFunction environmentDatePickerConverter,
                                                   BaselineCustomFieldService baselineCustomFieldService)
    {
        this.environmentIssueService = environmentIssueService;
        this.environmentIssuePropertyService = environmentIssuePropertyService;
        this.environmentDatePickerConverter = environmentDatePickerConverter;
        this.baselineCustomFieldService = baselineCustomFieldService;
    }

    // When both dates carry values, both are written whatever their change flags say. Otherwise
    // each date is written only if its isChanged flag is set, and a changed date with no value is
    // written as null. Example: with a stored end of 100 and a new start of 150 and end of 200,
    // end 200 is written first and then start 150, so the start of 150 is never written while the
    // stored end is still 100.
    @Override
    public void setBaselineDates(long issueId, ScenarioIssue entity) throws Exception
    {
        if (entity.getDescription().getBaselineStart().getValue().isPresent()
            && entity.getDescription().getBaselineEnd().getValue().isPresent())
        {
            //If the new baseline start is after the parent item's current baseline end, set end before start;
            //otherwise, set them the usual way.
            Optional<Long> baselineStart = entity.getDescription().getBaselineStart().getValue();
            Optional<Long> baselineEnd = entity.getDescription().getBaselineEnd().getValue();
            // A failed read yields empty here, and empty selects the start-then-end order.
            final Optional<Long> originalBaselineEnd = getValue(issueId, IssueProperty.BASELINE_END);

            // The comparison is strictly greater, so a new start equal to the stored end keeps the
            // start-then-end order.
            if (originalBaselineEnd.isPresent() && baselineStart.get() > originalBaselineEnd.get())
            {
                setBaselineEnd(issueId, baselineEnd);
                setBaselineStart(issueId, baselineStart);
            }
            else
            {
                setBaselineStart(issueId, baselineStart);
                setBaselineEnd(issueId, baselineEnd);
            }
        }
        else
        {
            if (entity.getDescription().getBaselineStart().isChanged())
            {
                setBaselineStart(issueId, entity.getDescription().getBaselineStart().getValue());
            }

            if (entity.getDescription().getBaselineEnd().isChanged())
            {
                setBaselineEnd(issueId, entity.getDescription().getBaselineEnd().getValue());
            }
        }
    }

    @VisibleForTesting
    void setBaselineEnd(long issueId, Optional<Long> timestamp) throws Exception
    {
        final List<GenericCustomField> genericValues = new ArrayList<>();
        // The built issue carries only the id and the one custom field below. Each date is a
        // separate updateIssue call, so if the second call fails the first date stays written.
        final DefaultEnvironmentIssueBuilder environmentIssueBuilder = DefaultEnvironmentIssueBuilder.builder().setId(Optional.of(issueId));

        final Optional<String> value = convertTimestampToString(timestamp);

        // An empty timestamp becomes a null field value, so a changed but empty baseline end is
        // sent as null.
        genericValues.add(new DefaultGenericCustomField(baselineCustomFieldService.getBaselineEndCustomFieldId(), value.orElse(null)));
        environmentIssueBuilder.setCustomFields(genericValues);

        final EnvironmentIssue environmentIssue = environmentIssueBuilder.build();

        environmentIssueService.updateIssue(environmentIssue, Collections.emptySet());
    }

    @VisibleForTesting
    void setBaselineStart(long issueId, Optional<Long> timestamp) throws Exception
    {
        final List<GenericCustomField> genericValues = new ArrayList<>();
        final DefaultEnvironmentIssueBuilder environmentIssueBuilder = DefaultEnvironmentIssueBuilder.builder().setId(Optional.of(issueId));

        final Optional<String> value = convertTimestampToString(timestamp);

        // As with the end date, an empty timestamp is sent as a null start value.
        genericValues.add(new DefaultGenericCustomField(baselineCustomFieldService.getBaselineStartCustomFieldId(), value.orElse(null)));
        environmentIssueBuilder.setCustomFields(genericValues);

        final EnvironmentIssue environmentIssue = environmentIssueBuilder.build();

        environmentIssueService.updateIssue(environmentIssue, Collections.emptySet());
    }

    // Returns empty for an empty timestamp without calling the converter; any exception from the
    // converter propagates to the setter.
    private Optional<String> convertTimestampToString(final Optional<Long> timestamp) throws Exception
    {
        //noinspection OptionalIsPresent
        if (timestamp.isPresent())
        {
            return Optional.of(environmentDatePickerConverter.apply(timestamp.get()));
        }
        else
        {
            return Optional.empty();
        }
    }

    @VisibleForTesting
    Optional<Long> getValue(final Long issueId, final IssueProperty issueProperty)
    {
        // Only EnvironmentServiceException is caught, logged and treated like a missing value;
        // other exceptions propagate to setBaselineDates.
        try
        {
            return environmentIssuePropertyService.get(issueId, issueProperty);
        }
        catch (EnvironmentServiceException e)
        {
            LOGGER.exception(e);
            return Optional.empty();
        }
    }
}

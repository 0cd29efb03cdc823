/*
 * Holds the identity of an issue source: its type, its value, an optional planning unit conversion
 * factor and an optional title. All of them are checked once in the constructor and kept in final
 * fields, so any instance seen later already meets the rules in the class comment.
 */
package com.atlassian.rm.jpo.core.issuesource.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;

import java.util.Optional;

/**
 * An immutable {@link IssueSourceDescription}. The value of a project, board or filter source must
 * be a numeric id; a conversion factor must be positive.
 */
public class DefaultIssueSourceDescription implements IssueSourceDescription
{
    private final String value;
    private final IssueSourceType type;
    private final Optional<Double> planningUnitConversionFactor;
    private final Optional<String> title;

    public DefaultIssueSourceDescription(final String value, final IssueSourceType type,
                                         final Optional<Double> planningUnitConversionFactor,
                                         final Optional<String> title) throws DataValidationException
    {
        // The null checks come before the regex below, which calls matches on value.
        this.type = Validation.notNull(type);
        this.value = Validation.notNull(value);
        this.planningUnitConversionFactor = Validation.notNull(planningUnitConversionFactor);
        this.title = Validation.notNull(title);
        // A Custom source takes any string. Every other type needs one or more ASCII digits, so
        // "10010" passes while "", "-5" or "12a" fail.
        if (type != IssueSourceType.Custom && !value.matches("\\d+"))
        {
            throw new DataValidationException("The value of a " + type + " source must be its numeric id: " + value);
        }
        // Written as "not greater than zero" so that NaN fails too, which a plain <= 0 test would
        // let through; 0.0 and -1.5 fail, 0.5 passes.
        if (planningUnitConversionFactor.isPresent() && !(planningUnitConversionFactor.get() > 0))
        {
            throw new DataValidationException("The conversion factor must be positive: " + planningUnitConversionFactor.get());
        }
    }

    @Override
    public IssueSourceType getType()
    {
        return type;
    }

    @Override
    public String getValue()
    {
        return value;
    }

    @Override
    public Optional<Double> getPlanningUnitConversionFactor()
    {
        return planningUnitConversionFactor;
    }

    @Override
    public Optional<String> getTitle()
    {
        return title;
    }
}

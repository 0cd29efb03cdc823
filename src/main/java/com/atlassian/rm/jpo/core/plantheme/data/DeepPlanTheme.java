/*
 * An immutable value that joins a plan theme row's id, plan id and weight with the Theme it refers
 * to; QueryDslPlanThemePersistence builds one from each joined row it reads.
 */
package com.atlassian.rm.jpo.core.plantheme.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.theme.data.Theme;

import java.util.Optional;

/**
 * A theme as a plan takes it: the plan theme row together with the theme itself.
 */
public class DeepPlanTheme
{
    private final long id;
    private final long planId;
    private final Theme theme;
    private final Optional<Double> weight;

    public DeepPlanTheme(final long id, final long planId, final Theme theme, final Optional<Double> weight)
            throws DataValidationException
    {
        this.id = id;
        this.planId = planId;
        // Validation.notNull rejects a null theme, which is why the constructor declares
        // DataValidationException.
        this.theme = Validation.notNull(theme);
        // An unset weight must arrive as Optional.empty(), not as null; the reader turns a NULL
        // weight column into empty.
        this.weight = Validation.notNull(weight);
    }

    /**
     * The id of the plan theme row.
     */
    public long getId()
    {
        return id;
    }

    public long getPlanId()
    {
        return planId;
    }

    public Theme getTheme()
    {
        return theme;
    }

    /**
     * The share of the plan's effort meant for the theme, if set.
     */
    public Optional<Double> getWeight()
    {
        return weight;
    }
}

package com.atlassian.rm.jpo.core.plancustomfield.data;

import com.atlassian.rm.common.basics.Identifiable;

/**
 * A custom field used in a plan, and whether the plan may filter its issues by it.
 */
public final class PlanCustomField implements Identifiable
{
    private final long id;
    private final long planId;
    private final long customFieldId;
    private final boolean filteringAllowed;

    public PlanCustomField(final long id, final long planId, final long customFieldId, final boolean filteringAllowed)
    {
        this.id = id;
        this.planId = planId;
        this.customFieldId = customFieldId;
        this.filteringAllowed = filteringAllowed;
    }

    @Override
    public long getId()
    {
        return id;
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getCustomFieldId()
    {
        return customFieldId;
    }

    public boolean isFilteringAllowed()
    {
        return filteringAllowed;
    }
}

/*
 * Immutable row linking a plan to a custom field. The id is the row's own key and is used for
 * deletion, customFieldId names the attached field, and filteringAllowed is read as false when the
 * stored flag is missing.
 */
package com.atlassian.rm.jpo.core.plancustomfield.data;

import com.atlassian.rm.common.basics.Identifiable;

public final class PlanCustomField implements Identifiable
{
    private final long id;
    private final long customFieldId;
    private final boolean filteringAllowed;

    public PlanCustomField(final long id, final long customFieldId, final boolean filteringAllowed)
    {
        this.id = id;
        this.customFieldId = customFieldId;
        this.filteringAllowed = filteringAllowed;
    }

    @Override
    public long getId()
    {
        return id;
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

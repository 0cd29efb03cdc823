/*
 * Extends a GsonCustomField with whether the plan allows filtering by that field.
 */
package com.atlassian.rm.jpo.rest.service.customfield;

import com.google.gson.annotations.Expose;

public class GsonPlanCustomField extends GsonCustomField
{
    @Expose
    private boolean filteringAllowed;

    private GsonPlanCustomField()
    {
        /* for Gson */
    }

    /**
     * Copies id, title, description, type and availability from the given field into this object;
     * the given object itself is not kept.
     */
    public GsonPlanCustomField(final GsonCustomField customField, final boolean filteringAllowed)
    {
        super(customField.getId(), customField.getTitle(), customField.getDescription(), customField.getType(),
                customField.getAvailability());
        this.filteringAllowed = filteringAllowed;
    }
}

package com.atlassian.rm.jpo.rest.service.customfield;

import com.google.gson.annotations.Expose;

/**
 * A custom field of a plan: the field itself plus the plan's setting whether issues may be
 * filtered by it.
 */
public class GsonPlanCustomField extends GsonCustomField
{
    @Expose
    private boolean filteringAllowed;

    private GsonPlanCustomField()
    {
        /* for Gson */
    }

    public GsonPlanCustomField(final GsonCustomField customField, final boolean filteringAllowed)
    {
        super(customField.getId(), customField.getTitle(), customField.getDescription(), customField.getType(),
                customField.getAvailability());
        this.filteringAllowed = filteringAllowed;
    }
}

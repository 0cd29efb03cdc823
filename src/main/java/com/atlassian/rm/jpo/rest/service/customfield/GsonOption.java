/*
 * Turns a custom field Option<String> into JSON. It sends the option's id, the id of the field it
 * belongs to, its text value, its disabled flag and, for an option nested under another option,
 * the parent's id.
 */
package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.customfields.Option;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

public class GsonOption implements GsonEntity
{
    @Expose
    private Long id;

    @Expose
    private Long customFieldId;

    @Expose
    private String value;

    /**
     * Primitive, so it is never null in the output.
     */
    @Expose
    private boolean disabled;

    @Expose
    @Nullable
    private Long parentId;

    private GsonOption()
    {
        /* for Gson */
    }

    public static GsonOption fromArjOption(final Option<String> option)
    {
        final GsonOption gson = new GsonOption();
        gson.id = option.getId();
        gson.customFieldId = option.getCustomFieldId();
        gson.value = option.getValue();
        gson.disabled = option.isDisabled();
        // An option without a parent gets null, which tells top-level options apart from nested
        // ones.
        gson.parentId = option.getParentId().orElse(null);
        return gson;
    }
}

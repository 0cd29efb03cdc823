package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.customfields.Option;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * JSON form of one option of a select-type custom field. parentId is set for the child options of
 * a cascading field.
 */
public class GsonOption implements GsonEntity
{
    @Expose
    private Long id;

    @Expose
    private Long customFieldId;

    @Expose
    private String value;

    @Expose
    private boolean disabled;

    @Expose
    @Nullable
    private Long parentId;

    private GsonOption()
    {
        /* for Gson */
    }

    private GsonOption(final Long id, final Long customFieldId, final String value, final boolean disabled,
                       @Nullable final Long parentId)
    {
        this.id = id;
        this.customFieldId = customFieldId;
        this.value = value;
        this.disabled = disabled;
        this.parentId = parentId;
    }

    public static GsonOption fromArjOption(final Option<String> option)
    {
        return new GsonOption(option.getId(), option.getCustomFieldId(), option.getValue(), option.isDisabled(),
                option.getParentId().orElse(null));
    }
}

/*
 * Converts permission assignments both ways. TO_GSON flattens the holder into a type and a key for
 * output. toSystemEntity rebuilds a PermissionAssignment from incoming JSON, so holderType and
 * holderKey must describe one holder together.
 */
package com.atlassian.rm.jpo.rest.service.permissions.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.permissions.data.PermissionAssignment;
import com.atlassian.rm.jpo.env.permissions.PermissionHolder;
import com.atlassian.rm.jpo.env.permissions.PermissionHolderType;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

public class GsonPermissionAssignment implements GsonEntity
{
    @Expose
    private PermissionHolderType holderType;

    @Expose
    private String holderKey;

    @Expose
    private Permission permission;

    @Deprecated // for Gson
    private GsonPermissionAssignment()
    {
    }

    private GsonPermissionAssignment(final PermissionAssignment assignment)
    {
        // The holder is split into two fields so that the JSON stays flat. toSystemEntity joins
        // them again.
        this.holderType = assignment.getHolder().getType();
        this.holderKey = assignment.getHolder().getKey();
        this.permission = assignment.getPermission();
    }

    public static final Function<PermissionAssignment, GsonPermissionAssignment> TO_GSON = GsonPermissionAssignment::new;

    /**
     * holderType, holderKey and permission must all be present. They are checked in that order,
     * and the first missing one throws DataValidationException before any object is built.
     */
    public PermissionAssignment toSystemEntity() throws DataValidationException
    {
        return new PermissionAssignment(new PermissionHolder(Validation.notNull(holderType), Validation.notNull(holderKey)),
                Validation.notNull(permission));
    }
}

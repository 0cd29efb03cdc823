/*
 * Holds the JSON body for creating a program and turns it into a core CreateProgramRequest once
 * the caller supplies the current user. Title, description, plan ids and the private flag may all
 * be absent from the JSON. toSystemRequest maps title and description to Optionals, passes the
 * plan set on as received, and reads the private flag through getPrivateAccess.
 */
package com.atlassian.rm.jpo.rest.service.program;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.program.CreateProgramRequest;
import com.google.gson.annotations.Expose;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

public class GsonCreateProgramRequest implements GsonEntity
{
    @Nullable
    @Expose
    private String title;
    @Nullable
    @Expose
    private String description;
    @Nullable
    @Expose
    private Set<Long> plans;
    @Nullable
    @Expose
    private Boolean privateAccess;

    @Deprecated // for GSON only
    private GsonCreateProgramRequest() {}

    GsonCreateProgramRequest(
            final String title,
            final String description,
            final Set<Long> plans,
            final Boolean privateAccess
    )
    {
        this.title = title;
        this.description = description;
        this.plans = plans;
        this.privateAccess = privateAccess;
    }

    /**
     * Shorthand for a program with no plans that is not private: it supplies an empty HashSet and
     * false.
     */
    GsonCreateProgramRequest(
            final String title,
            final String description
    )
    {
        this(title, description, new HashSet<>(), false);
    }

    @Nullable
    public String getTitle()
    {
        return title;
    }

    @Nullable
    public String getDescription()
    {
        return description;
    }

    public Set<Long> getPlans()
    {
        return plans;
    }

    /**
     * A missing privateAccess field counts as false, so unboxing never meets null: null gives
     * false, and TRUE gives true.
     */
    public boolean getPrivateAccess()
    {
        return privateAccess == null ? false : privateAccess;
    }

    /**
     * currentUser is not read from the JSON body. The endpoint passes in the signed-in user's key
     * from the authentication context.
     */
    CreateProgramRequest toSystemRequest(final String currentUser) throws DataValidationException
    {
        return new CreateProgramRequest(
                Optional.ofNullable(title),
                currentUser,
                Optional.ofNullable(description),
                plans,
                getPrivateAccess());
    }
}

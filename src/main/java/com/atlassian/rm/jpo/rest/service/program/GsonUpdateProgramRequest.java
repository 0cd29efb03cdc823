/*
 * Holds the JSON body for updating a program and turns it into a core UpdateProgramRequest for a
 * program id supplied by the caller. Title and description arrive wrapped in GsonNullableField and
 * are converted with GsonNullableField.toSystemField. Owner and the sets of plan ids to select and
 * to unselect are plain nullable values that become Optionals, empty when the field is absent.
 */
package com.atlassian.rm.jpo.rest.service.program;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.rest.entities.GsonNullableField;
import com.atlassian.rm.jpo.core.program.UpdateProgramRequest;
import com.google.common.annotations.VisibleForTesting;
import com.google.gson.annotations.Expose;

import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

public class GsonUpdateProgramRequest implements GsonEntity
{
    @Nullable
    @Expose
    private GsonNullableField<String> title;
    @Nullable
    @Expose
    private String owner;
    @Nullable
    @Expose
    private Set<Long> plansSelected;
    @Nullable
    @Expose
    private Set<Long> plansUnselected;
    @Nullable
    @Expose
    private GsonNullableField<String> description;

    @Deprecated // for GSON only
    private GsonUpdateProgramRequest() {}

    @VisibleForTesting
    public GsonUpdateProgramRequest(
            final GsonNullableField<String> title,
            final String owner,
            final GsonNullableField<String> description,
            final Set<Long> plansSelected,
            final Set<Long> plansUnselected
    )
    {
        this.title = title;
        this.owner = owner;
        this.description = description;
        this.plansSelected = plansSelected;
        this.plansUnselected = plansUnselected;
    }

    /**
     * The program id is a parameter rather than a body field. The endpoint passes the id from the
     * URL path, so the body cannot name a different program.
     */
    UpdateProgramRequest toSystemRequest(final long programId) throws DataValidationException
    {
        return new UpdateProgramRequest(
                programId,
                GsonNullableField.toSystemField(title),
                Optional.ofNullable(owner),
                GsonNullableField.toSystemField(description),
                Optional.ofNullable(plansSelected),
                Optional.ofNullable(plansUnselected)
        );
    }
}

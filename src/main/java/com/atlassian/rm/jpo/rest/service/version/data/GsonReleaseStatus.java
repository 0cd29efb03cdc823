/*
 * Serializes a ReleaseStatus enum constant as an object whose id is the constant's name;
 * TO_FUNCTION exposes the private constructor for mapping.
 */
package com.atlassian.rm.jpo.rest.service.version.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.projects.ReleaseStatus;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

/**
 * One of the release states a version can have, by its key.
 */
public class GsonReleaseStatus implements GsonEntity
{
    public static final Function<ReleaseStatus, GsonReleaseStatus> TO_FUNCTION = GsonReleaseStatus::new;

    @Expose
    private String id;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonReleaseStatus()
    {
        // for Gson
    }

    private GsonReleaseStatus(final ReleaseStatus releaseStatus)
    {
        // The id is the enum constant's name, so renaming a ReleaseStatus constant changes the id
        // the client sees in JSON.
        id = releaseStatus.name();
    }
}

/*
 * Serializable pair of a project id and a version item key, built through the package-private
 * constructor; Gson uses the private no-argument one.
 */
package com.atlassian.rm.jpo.rest.service.xprojectversion;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

/**
 * A version created for a project while adding a cross-project version: the project and the new
 * version's item key.
 */
public class GsonXProjectVersionAddVersionsResult implements GsonEntity
{
    @Expose
    private Long projectId;
    @Expose
    private String itemKey;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonXProjectVersionAddVersionsResult()
    {
        // for Gson
    }

    /**
     * Stores both values as given, with no null check.
     */
    GsonXProjectVersionAddVersionsResult(final Long projectId, final String itemKey)
    {
        this.projectId = projectId;
        this.itemKey = itemKey;
    }
}

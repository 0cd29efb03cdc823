/*
 * Turns a version-add body into a core BatchVersionAddRequest. Project ids from the single field
 * and the list field are merged into one set, and the converted description is paired with the
 * scenario.
 */
package com.atlassian.rm.jpo.rest.service.version.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.core.version.data.BatchVersionAddRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.google.gson.annotations.Expose;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Adds a version to a scenario: its fields and the project (projectId) or projects (projectIds)
 * that get it.
 */
public class GsonVersionAddRequest extends GsonScenarioRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    @Nullable
    private GsonVersionDescription description;
    @Expose
    @Nullable
    private Long projectId;
    @Expose
    @Nullable
    private GsonArrayList<Long> projectIds;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonVersionAddRequest()
    {
        // for Gson
    }

    public BatchVersionAddRequest toSystemRequest() throws DataValidationException
    {
        // A LinkedHashSet keeps the order of first appearance and drops repeats. For projectId 5
        // and projectIds [7, 5], the set is [5, 7].
        final Set<Long> projects = new LinkedHashSet<>();
        if (projectId != null)
        {
            projects.add(projectId);
        }
        if (projectIds != null)
        {
            projects.addAll(projectIds);
        }
        // When both project fields are absent, an empty set is passed on; only the description is
        // checked for presence here.
        return new BatchVersionAddRequest(getScenario(), Validation.notNull(description).toSystemRequest(), projects);
    }
}

/*
 * Carries a JSON request to add a cross-project version in a plan scenario, holding a description
 * plus optional lists of version strings and project ids. toSystemRequest converts it into the
 * core add request and fails validation when the description is absent. Null lists are read as
 * empty lists, both during conversion and through the getters.
 */
package com.atlassian.rm.jpo.rest.service.xprojectversion;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.CombinedXProjectVersionAddRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.annotation.Nullable;

public class GsonXProjectVersionAddRequest extends GsonScenarioRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    private GsonScenarioXProjectVersionAddDescription description;
    @Expose
    @Nullable
    private GsonArrayList<String> versions;
    @Expose
    @Nullable
    private GsonArrayList<Long> projects;

    @SuppressWarnings("UnusedDeclaration") // For GSON
    @Deprecated
    private GsonXProjectVersionAddRequest()
    {
    }

    /**
     * Builds a request directly rather than through Gson, passing the plan and scenario ids to the
     * scenario request base.
     */
    @SuppressWarnings("UnusedDeclaration")
    protected GsonXProjectVersionAddRequest(
        final Long planId,
        final Long scenarioId,
        final GsonScenarioXProjectVersionAddDescription description,
        final GsonArrayList<String> versions,
        final GsonArrayList<Long> projects
    )
    {
        super(planId, scenarioId);
        this.description = description;
        this.versions = versions;
        this.projects = projects;
    }

    /**
     * The argument order matters: the scenario is resolved before Validation.notNull rejects a
     * missing description. Versions are copied in order into a new ArrayList. Projects go into a
     * HashSet, so a project id sent twice appears only once.
     */
    public CombinedXProjectVersionAddRequest toSystemRequest() throws DataValidationException
    {
        return new CombinedXProjectVersionAddRequest(
            getScenario(),
            Validation.notNull(description).toSystemRequest(),
            new ArrayList<String>(getEmptyIfNull(versions)),
            new HashSet<Long>(getEmptyIfNull(projects))
        );
    }

    public GsonScenarioXProjectVersionAddDescription getDescription()
    {
        return description;
    }

    public Collection<String> getVersions()
    {
        return getEmptyIfNull(versions);
    }

    public Collection<Long> getProjects()
    {
        return getEmptyIfNull(projects);
    }

    /**
     * Returns a present list as-is, so the getters expose the live field; only null is replaced by
     * a fresh empty list.
     */
    private <T> Collection<T> getEmptyIfNull(@Nullable GsonArrayList<T> list)
    {
        if (list == null)
        {
            return new ArrayList<>();
        }
        return list;
    }
}

/*
 * Extends the stage add request with a list of skill item keys; the stage part still converts
 * through the inherited toSystemRequest.
 */
package com.atlassian.rm.jpo.rest.service.stage;

import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Adds a new stage and moves the given skills (item keys) into it:
 * {"planId": n, "scenarioId": m, "description": {...}, "skills": ["12", "SCEN-..."]}.
 */
public class GsonStageAddWithAssociatedSkillsRequest extends GsonStageAddRequest
{
    /**
     * Nullable, and getSkills hands it out as is, so callers must treat null as no skills to move.
     */
    @Expose
    @Nullable
    private GsonArrayList<String> skills;

    private GsonStageAddWithAssociatedSkillsRequest()
    {
        /* for Gson */
    }

    @Nullable
    public GsonArrayList<String> getSkills()
    {
        return skills;
    }
}

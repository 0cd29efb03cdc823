package com.atlassian.rm.jpo.rest.service.stage;

import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.rest.common.GsonScenarioItemDeleteRequest;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * The request object used to delete a stage, associated skills and
 * the relationship between stage and skills
 */
public class GsonStageDeleteWithAssociatedSkillsRequest extends GsonScenarioItemDeleteRequest
{
    /**
     * Left null when the JSON omits it, so getSkills() can return null.
     */
    @Expose
    private GsonArrayList<String> skills;

    @Nullable
    @Expose
    private String alternate;

    /**
     * Gson fills the fields reflectively after this; nothing is set here.
     */
    private GsonStageDeleteWithAssociatedSkillsRequest()
    {
        /* for gson */
    }

    public GsonArrayList<String> getSkills()
    {
        return skills;
    }

    /**
     * A missing or explicit null alternate both become Optional.empty().
     */
    public Optional<String> getAlternate()
    {
        return Optional.ofNullable(alternate);
    }
}

/*
 * Carries the item keys of a merged-skill lookup for a scenario and hands them out unchanged.
 */
package com.atlassian.rm.jpo.rest.service.skill;

import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * Asks for merged skills of a scenario: {"planId": n, "scenarioId": m, "itemKeys": ["12"]}.
 * Without item keys every skill of the plan is meant.
 */
public class GsonSkillsForIdsRequest extends GsonScenarioRequest
{
    /**
     * Declared as a Set, so a key repeated in the JSON array is kept once; getItemKeys passes null
     * on as is.
     */
    @Expose
    @Nullable
    private Set<String> itemKeys;

    private GsonSkillsForIdsRequest()
    {
        /* for Gson */
    }

    @Nullable
    public Set<String> getItemKeys()
    {
        return itemKeys;
    }
}

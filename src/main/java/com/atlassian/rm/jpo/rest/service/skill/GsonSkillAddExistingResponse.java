/*
 * Builds the JSON answer to adding a shared skill from the core add response and the verified
 * scenario operation result.
 */
package com.atlassian.rm.jpo.rest.service.skill;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillAddExistingResponse;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioAddResult;
import com.google.gson.annotations.Expose;

/**
 * Answer to adding a shared skill: the skill's item key and the verified add result.
 */
public class GsonSkillAddExistingResponse implements GsonEntity
{
    @Expose
    private String itemKey;

    @Expose
    private GsonScenarioAddResult result;

    private GsonSkillAddExistingResponse()
    {
        /* for Gson */
    }

    public static GsonSkillAddExistingResponse fromAddResponse(final ScenarioSkillAddExistingResponse response,
                                                               final VerifiedScenarioOperationResult verifiedResult)
    {
        final GsonSkillAddExistingResponse gsonResponse = new GsonSkillAddExistingResponse();
        // The item key from the response goes both into itemKey and into the add result through
        // fromScenarioOperationResultWithSpecificItemKey, so both parts of the answer carry the
        // key the response reports.
        gsonResponse.itemKey = response.getItemKey();
        gsonResponse.result = GsonScenarioAddResult.fromScenarioOperationResultWithSpecificItemKey(verifiedResult,
                response.getItemKey());
        return gsonResponse;
    }
}

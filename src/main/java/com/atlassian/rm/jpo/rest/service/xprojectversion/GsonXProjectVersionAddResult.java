/*
 * Builds the JSON answer to a cross-project version add from the core add response and the
 * verified scenario result. The item key comes from the response, while the change count and
 * sequence come from the verified result. Each created version becomes one entry in versionKeys.
 */
package com.atlassian.rm.jpo.rest.service.xprojectversion;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.CombinedCrossProjectVersionAddResponse;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioChange;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class GsonXProjectVersionAddResult implements GsonEntity
{
    @Expose
    private String itemKey;
    @Expose
    @Nullable
    private GsonArrayList<GsonXProjectVersionAddVersionsResult> versionKeys;
    @Expose
    private GsonScenarioChange change;

    String getItemKey()
    {
        return itemKey;
    }

    @Nullable
    GsonArrayList<GsonXProjectVersionAddVersionsResult> getVersionKeys()
    {
        return versionKeys;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static GsonXProjectVersionAddResult fromScenarioAddResponse(
            CombinedCrossProjectVersionAddResponse addResponse,
            VerifiedScenarioOperationResult verifiedScenarioOperationResult
    )
    {
        GsonXProjectVersionAddResult result = new GsonXProjectVersionAddResult();
        result.itemKey = addResponse.getCrossProjectItemKey();
        result.change = GsonScenarioChange.from(
                verifiedScenarioOperationResult.getChangeCount(),
                verifiedScenarioOperationResult.getChangeSequence()
        );
        // An empty created-versions map leaves versionKeys null rather than an empty array, so
        // callers of getVersionKeys must handle null. For example, two created versions give a
        // two-entry array, and zero created versions give null.
        if (!addResponse.getCreatedVersions().isEmpty())
        {
            result.versionKeys = transformVersionKeys(addResponse.getCreatedVersions());
        }
        else
        {
            result.versionKeys = null;
        }
        return result;
    }

    /**
     * Each map entry becomes one result pairing its Long key with its String value. Results follow
     * the map's iteration order.
     */
    private static GsonArrayList<GsonXProjectVersionAddVersionsResult> transformVersionKeys(final Map<Long, String> createdVersions)
    {
        List<GsonXProjectVersionAddVersionsResult> addVersionResultList = new ArrayList<>();
        for (Map.Entry<Long, String> entry : createdVersions.entrySet())
        {
            addVersionResultList.add(new GsonXProjectVersionAddVersionsResult(entry.getKey(), entry.getValue()));
        }
        return new GsonArrayList<>(addVersionResultList);
    }
}

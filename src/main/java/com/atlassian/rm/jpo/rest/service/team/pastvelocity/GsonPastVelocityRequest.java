/*
 * Plan request with an optional board id that Gson fills from JSON; getBoardId returns null when
 * the client left the field out.
 */
package com.atlassian.rm.jpo.rest.service.team.pastvelocity;

import com.atlassian.rm.jpo.rest.common.GsonPlanRequest;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

public class GsonPastVelocityRequest extends GsonPlanRequest
{
    @Expose
    @Nullable
    private Long boardId;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonPastVelocityRequest()
    {
    }

    @Nullable
    public Long getBoardId()
    {
        return boardId;
    }
}

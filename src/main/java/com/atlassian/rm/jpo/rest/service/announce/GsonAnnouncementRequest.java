/*
 * Gson request body carrying the single announcement id that close and later act on.
 */
package com.atlassian.rm.jpo.rest.service.announce;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

/**
 * Body of close and later: the announcement acted on.
 */
public class GsonAnnouncementRequest implements GsonEntity
{
    @Expose
    private String announcementId;

    @Deprecated
    private GsonAnnouncementRequest()
    {
    }

    public String getAnnouncementId()
    {
        // Null when the body omitted announcementId; nothing checks it here.
        return announcementId;
    }
}

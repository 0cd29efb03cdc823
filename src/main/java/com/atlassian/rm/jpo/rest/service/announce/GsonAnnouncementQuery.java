/*
 * Gson request body that hands the asked-for announcement ids to the caller as a set.
 */
package com.atlassian.rm.jpo.rest.service.announce;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Body of get: the announcements whose states are asked for.
 */
public class GsonAnnouncementQuery implements GsonEntity
{
    @Expose
    private List<String> announcementIds;

    @Deprecated
    private GsonAnnouncementQuery()
    {
    }

    public Set<String> getAnnouncementIdSet()
    {
        // Null gives an empty set; duplicates drop and first-seen order is kept, so ["a","b","a"]
        // becomes [a, b].
        return announcementIds == null ? Collections.emptySet() : new LinkedHashSet<>(announcementIds);
    }
}

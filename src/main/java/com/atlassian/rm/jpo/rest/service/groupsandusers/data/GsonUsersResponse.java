/*
 * Sends a collection of GsonEnvironmentUser entries as the users array.
 */
package com.atlassian.rm.jpo.rest.service.groupsandusers.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.google.gson.annotations.Expose;

public class GsonUsersResponse implements GsonEntity
{
    @Expose
    private GsonArrayList<GsonEnvironmentUser> users;

    private GsonUsersResponse()
    {
        /* for Gson */
    }

    /**
     * Accepts any Iterable and builds the GsonArrayList through GsonLists.newArrayList, so callers
     * need not collect into a list first.
     */
    public GsonUsersResponse(final Iterable<GsonEnvironmentUser> users)
    {
        this.users = GsonLists.newArrayList(users);
    }
}

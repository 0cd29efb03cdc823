/*
 * Reads the user keys a client asks for.
 */
package com.atlassian.rm.jpo.rest.service.groupsandusers.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonUsersRequest implements GsonEntity
{
    @Expose
    private GsonArrayList<String> keys;

    private GsonUsersRequest()
    {
        /* for Gson */
    }

    public List<String> getKeys()
    {
        // Missing keys give a new empty list instead of null.
        return keys == null ? new ArrayList<>() : keys;
    }
}

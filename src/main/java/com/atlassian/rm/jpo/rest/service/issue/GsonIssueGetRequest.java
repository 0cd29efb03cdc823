/*
 * Reads the ids of the issues a client asks for.
 */
package com.atlassian.rm.jpo.rest.service.issue;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonIssueGetRequest implements GsonEntity
{
    @Expose
    private GsonArrayList<Long> issueIds;

    private GsonIssueGetRequest()
    {
        /* for Gson */
    }

    public List<Long> getIssueIds()
    {
        // Missing issueIds gives a new empty list, so callers can iterate without a null check.
        return issueIds == null ? new ArrayList<>() : issueIds;
    }
}

/*
 * Reads the issue sources chosen during plan setup and converts each one to a core
 * IssueSourceDescription.
 */
package com.atlassian.rm.jpo.rest.service.plan.setup.projects;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.rest.service.issuesource.GsonIssueSourceDescription;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonPlanSetupProjectsRequest implements GsonEntity
{
    @Expose
    private List<GsonIssueSourceDescription> issueSources;

    @Deprecated // for Gson
    private GsonPlanSetupProjectsRequest()
    {
    }

    /**
     * Converts each source in order into a new list. A missing issueSources list throws
     * DataValidationException. If any single conversion fails, the loop stops and the items
     * already converted are thrown away.
     */
    public List<IssueSourceDescription> getIssueSources() throws DataValidationException
    {
        final List<IssueSourceDescription> descriptions = new ArrayList<>();
        for (GsonIssueSourceDescription source : Validation.notNull(issueSources))
        {
            descriptions.add(source.toIssueSourceDescription());
        }
        return descriptions;
    }
}

/*
 * JSON request body for label suggestions that adds an optional custom field id, query text and
 * result limit to the plan request it extends; Gson fills the fields through the private
 * no-argument constructor, and each getter wraps its possibly null field in an Optional.
 */
package com.atlassian.rm.jpo.rest.service.issue.labels;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.rest.common.GsonPlanRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

public class GsonLabelSuggestionRequest
    extends GsonPlanRequest
    implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    @Nullable
    private Long customFieldId;

    @Expose
    @Nullable
    private String query;

    @Expose
    @Nullable
    private Integer limit;

    @Deprecated
    @SuppressWarnings ("UnusedDeclaration")
    private GsonLabelSuggestionRequest()
    {
        // for gson
    }

    public Optional<Long> getCustomFieldId()
    {
        return Optional.ofNullable(customFieldId);
    }

    public Optional<String> getQuery()
    {
        return Optional.ofNullable(query);
    }

    public Optional<Integer> getLimit()
    {
        return Optional.ofNullable(limit);
    }
}

/*
 * Turns a core IssueAnnotation into its Gson form through TO_GSON, the only way to build one
 * outside Gson since both constructors are private.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * JSON form of a calculation's remark about an issue: {"type": "...", "detail": "..." or null}.
 */
public class GsonIssueAnnotation implements GsonEntity
{
    /**
     * An empty detail optional becomes a null field; the type is copied as is.
     */
    public static final Function<IssueAnnotation, GsonIssueAnnotation> TO_GSON =
            annotation -> new GsonIssueAnnotation(annotation.getType(), annotation.getDetail().orElse(null));

    @Expose
    private String type;

    @Expose
    @Nullable
    private String detail;

    private GsonIssueAnnotation()
    {
        /* for Gson */
    }

    /**
     * Used only by TO_GSON; the values are taken as given, with no null checks.
     */
    private GsonIssueAnnotation(final String type, @Nullable final String detail)
    {
        this.type = type;
        this.detail = detail;
    }

    public String getType()
    {
        return type;
    }

    @Nullable
    public String getDetail()
    {
        return detail;
    }
}

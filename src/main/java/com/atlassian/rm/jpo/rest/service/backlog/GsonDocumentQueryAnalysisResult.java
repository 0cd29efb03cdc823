/*
 * Copies one IssueAnalysisResult into a flat Gson object, turning enums into their names and empty
 * optionals into nulls, so the response lists each issue's relation and match reasons as strings.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.issueloading.IssueAnalysisResult;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * JSON form of the analysis of one issue: {"id", "key", "parent", "relation", "matched",
 * "reasons": [...]}.
 */
public class GsonDocumentQueryAnalysisResult implements GsonEntity
{
    /**
     * Used as a stream mapper over analysis results; the private constructor does the copying.
     */
    public static final Function<IssueAnalysisResult, GsonDocumentQueryAnalysisResult> TO_GSON =
            GsonDocumentQueryAnalysisResult::new;

    @Expose private String id;
    @Expose @Nullable private String key;
    @Expose @Nullable private String parent;
    @Expose private String relation;
    @Expose private Boolean matched;
    @Expose private List<String> reasons;

    private GsonDocumentQueryAnalysisResult()
    {
        /* for Gson */
    }

    private GsonDocumentQueryAnalysisResult(final IssueAnalysisResult result)
    {
        // The item key goes out as "id", while the optional issue key goes out as "key".
        this.id = result.getItemKey();
        this.key = result.getKey().orElse(null);
        this.parent = result.getParentItemKey().orElse(null);
        this.relation = result.getRelation().name();
        this.matched = result.isMatched();
        // Reasons keep the order the result gives them; relation and reasons are written by enum
        // name, so renaming a constant changes the JSON.
        this.reasons = result.getReasons().stream().map(Enum::name).collect(Collectors.toList());
    }
}

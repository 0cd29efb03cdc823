/*
 * Holds the three parts of a scenario's uncommitted-changes answer. All three are built elsewhere
 * and passed in together, and the class only stores them for Gson to write.
 */
package com.atlassian.rm.jpo.rest.service.scenario.commit;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.rest.service.backlog.GsonIssue;
import com.atlassian.rm.jpo.rest.service.issuelinks.GsonMergedIssueLink;
import com.google.gson.annotations.Expose;

/**
 * The uncommitted changes of a scenario: {"metaData": {...}, "issues": [...], "issueLinks": [...]}
 * (see ScenarioChangeEntryTransformer for metaData).
 */
public class GsonCommitList implements GsonEntity
{
    /**
     * The outer key is a collector's simple class name and the inner key an item key, as
     * transformMetaData builds them.
     */
    @Expose
    private GsonHashMap<String, GsonHashMap<String, GsonScenarioMetaData>> metaData;

    @Expose
    private GsonArrayList<GsonIssue> issues;

    @Expose
    private GsonArrayList<GsonMergedIssueLink> issueLinks;

    @SuppressWarnings("unused")
    private GsonCommitList()
    {
        /* for Gson */
    }

    public GsonCommitList(final GsonHashMap<String, GsonHashMap<String, GsonScenarioMetaData>> metaData,
                          final GsonArrayList<GsonIssue> issues, final GsonArrayList<GsonMergedIssueLink> issueLinks)
    {
        // References are stored as passed, not copied, so the caller must not change the maps or
        // lists afterwards.
        this.metaData = metaData;
        this.issues = issues;
        this.issueLinks = issueLinks;
    }
}

/*
 * Builds the JSON view of a merged issue link: its item, source and target keys, its scenario
 * change kind, and the link type given twice. One copy holds the current values and the other the
 * original ones. TO_GSON is the way in from outside and calls the private from method. That method
 * fills the flat fields and hands each description to the nested values class.
 */
package com.atlassian.rm.jpo.rest.service.issuelinks;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonValueField;
import com.atlassian.rm.jpo.basics.issuelink.IssueLinkDescription;
import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

public class GsonMergedIssueLink implements GsonEntity
{
    /**
     * Exposed as a Function so callers can map whole collections of links, because from itself is
     * private.
     */
    public static final Function<MergedIssueLink, GsonMergedIssueLink> TO_GSON = GsonMergedIssueLink::from;

    @Expose
    private String itemKey;

    @Expose
    private String sourceItemKey;

    @Expose
    private String targetItemKey;

    @Expose
    @Nullable
    private String scenarioType;

    @Expose
    private GsonIssueLinkValues values;

    @Expose
    private GsonIssueLinkValues originals;

    private GsonMergedIssueLink()
    {
        /* for Gson */
    }

    private static GsonMergedIssueLink from(final MergedIssueLink link)
    {
        final GsonMergedIssueLink gson = new GsonMergedIssueLink();
        gson.itemKey = link.getItemKey();
        gson.sourceItemKey = link.getSourceItemKey();
        gson.targetItemKey = link.getTargetItemKey();
        // A link with no scenario type writes scenarioType as null. Otherwise the field holds the
        // enum constant's name.
        gson.scenarioType = link.getScenarioType().map(Enum::name).orElse(null);
        // values and originals are built the same way from two descriptions, so a client can
        // compare them field by field.
        gson.values = GsonIssueLinkValues.from(link.getValues());
        gson.originals = GsonIssueLinkValues.from(link.getOriginals());
        return gson;
    }

    public static class GsonIssueLinkValues implements GsonEntity
    {
        @Expose
        @Nullable
        private GsonValueField<Long> type;

        private GsonIssueLinkValues()
        {
            /* for Gson */
        }

        /**
         * Copies only the link type, wrapping the description's value in a GsonValueField.
         */
        static GsonIssueLinkValues from(final IssueLinkDescription description)
        {
            final GsonIssueLinkValues gson = new GsonIssueLinkValues();
            gson.type = GsonValueField.fromCoreEntity(description.getLinkType());
            return gson;
        }
    }
}

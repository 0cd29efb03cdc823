/*
 * Sends label suggestions as a plain array of strings.
 */
package com.atlassian.rm.jpo.rest.service.issue.labels;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.LabelSuggestions;
import com.google.gson.annotations.Expose;

public class GsonLabelSuggestionResponse implements GsonEntity
{
    @Expose
    private GsonArrayList<String> suggestions;

    private GsonLabelSuggestionResponse()
    {
        /* for Gson */
    }

    /**
     * Takes only the strings from getSuggestions and stores them as a GsonArrayList; nothing else
     * on LabelSuggestions is read.
     */
    public GsonLabelSuggestionResponse(final LabelSuggestions labelSuggestions)
    {
        this.suggestions = GsonLists.newArrayList(labelSuggestions.getSuggestions());
    }
}

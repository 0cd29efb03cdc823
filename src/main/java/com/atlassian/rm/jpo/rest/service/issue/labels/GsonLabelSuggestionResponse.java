package com.atlassian.rm.jpo.rest.service.issue.labels;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.LabelSuggestions;
import com.google.gson.annotations.Expose;

/**
 * Labels proposed for a search text, best match first.
 */
public class GsonLabelSuggestionResponse implements GsonEntity
{
    @Expose
    private GsonArrayList<String> suggestions;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonLabelSuggestionResponse()
    {
    }

    public GsonLabelSuggestionResponse(final LabelSuggestions labelSuggestions)
    {
        this.suggestions = GsonLists.newArrayList(labelSuggestions.getSuggestions());
    }

    public GsonArrayList<String> getSuggestions()
    {
        return suggestions;
    }
}

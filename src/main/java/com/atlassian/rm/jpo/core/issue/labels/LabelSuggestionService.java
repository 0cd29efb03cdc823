/*
 * Contract for suggesting labels; getSuggestions declares Exception, so an implementation may
 * narrow it, as the default one does to DataValidationException.
 */
package com.atlassian.rm.jpo.core.issue.labels;

import com.atlassian.rm.jpo.core.scenario.issue.labels.data.LabelSuggestions;

import java.util.Optional;

public interface LabelSuggestionService
{
    /**
     * The labels of the system labels field (or of the given labels-type custom field) that match
     * the query, at most limit of them (LabelSuggestions.DEFAULT_LIMIT without a limit).
     */
    LabelSuggestions getSuggestions(Optional<Long> customFieldId, Optional<String> query, Optional<Integer> limit)
            throws Exception;
}

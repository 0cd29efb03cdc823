/*
 * Fluent builder for ScenarioIssueUpdateRequest: it collects the keys of the issues to change and
 * the single description applied to them, and build passes both to the request constructor, which
 * may throw DataValidationException.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;

import java.util.ArrayList;
import java.util.List;

public class ScenarioIssueUpdateRequestBuilder {

    /**
     * Starts as an empty list; setItemKeys replaces the reference instead of copying, so later
     * changes to the caller's list show through.
     */
    private List<String> itemKeys = new ArrayList<>();

    private ScenarioIssueDescription description;

    public static ScenarioIssueUpdateRequestBuilder builder() {
        return new ScenarioIssueUpdateRequestBuilder();
    }

    public ScenarioIssueUpdateRequestBuilder setItemKeys(final List<String> itemKeys) {
        this.itemKeys = itemKeys;
        return this;
    }

    public ScenarioIssueUpdateRequestBuilder setDescription(final ScenarioIssueDescription description) {
        this.description = description;
        return this;
    }

    public ScenarioIssueUpdateRequest build() throws DataValidationException {
        return new ScenarioIssueUpdateRequest(itemKeys, description);
    }

}

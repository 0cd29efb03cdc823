/*
 * Declares storage for a scenario's issue-link rows. It combines the shared scenario contracts for
 * reading, cascading revert, foreign keys, conversion and cascading delete with link-specific add,
 * batch update and batch delete, each reporting a ScenarioOperationResult. Callers can also find
 * the links that touch a set of issue item keys at either end, and rewrite stored user keys.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLink;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLinkAddRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLinkDescription;

import java.util.Collection;
import java.util.List;

public interface ScenarioIssueLinkPersistence extends ScenarioItemReadPersistence<ScenarioIssueLink>,
        ScenarioCascadingRevertPersistence, ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioIssueLinkDescription, Void>, CascadingDeletePersistence
{
    /**
     * Stores a new link in the scenario from the request's source, target and link type; the
     * request has already rejected self-links and a missing type.
     */
    ScenarioOperationResult add(ScenarioIssueLinkAddRequest request) throws Exception;

    ScenarioOperationResult update(BatchScenarioIssueLinkUpdateRequest request) throws Exception;

    ScenarioOperationResult delete(BatchScenarioIssueLinkDeleteRequest request) throws Exception;

    /**
     * Returns links whose source or target is any of itemKeys within the scenario. It reads
     * through the caller's connection, so it sees whatever that connection's transaction holds.
     */
    List<ScenarioIssueLink> getForSourceOrTargetItemKeys(ConnectionAdapter connection, long scenarioId,
                                                         Collection<String> itemKeys)
            throws PersistenceException, DataValidationException;

    /**
     * Replaces oldUserKey with newUserKey in affected rows on the caller's connection; unlike the
     * other methods it declares no checked exception.
     */
    void updateEntitiesAffectedBy(ConnectionAdapter connection, String oldUserKey, String newUserKey);
}

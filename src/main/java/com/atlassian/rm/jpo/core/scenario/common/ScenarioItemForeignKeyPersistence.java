/*
 * Declares the two ways references to a scenario item are kept in step; both run on the caller's
 * connection and both return the resulting change sequence.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

/**
 * Keeps the references to an item of a scenario in step when its key changes (an added item got
 * its real id) or when it goes away.
 */
public interface ScenarioItemForeignKeyPersistence
{
    ScenarioChangeSequence updateForeignKeys(ConnectionAdapter connection, long scenarioId, String itemKey,
                                             String newItemKey);

    ScenarioChangeSequence nullifyForeignKeys(ConnectionAdapter connection, long scenarioId, String itemKey);
}

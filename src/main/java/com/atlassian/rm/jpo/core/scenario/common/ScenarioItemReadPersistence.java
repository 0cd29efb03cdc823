/*
 * Declares the reads of one scenario table, all keyed by scenario id. Most reads come in a form
 * that takes the caller's ConnectionAdapter and throws PersistenceException, and a form without
 * one that throws Exception.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.ReadPersistence;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Reads the rows of one scenario table. ScenarioPersistenceFactory.createReadPersistence gives the
 * implementation; the item persistences delegate to it.
 */
public interface ScenarioItemReadPersistence<T> extends ReadPersistence<T>
{
    List<T> getAll(long scenarioId) throws Exception;

    /**
     * Narrows the rows to those of one scenario type, for example only ADDED rows.
     */
    List<T> getAll(long scenarioId, ScenarioType scenarioType) throws Exception;

    List<T> getAll(ConnectionAdapter connection, long scenarioId, Optional<ScenarioType> scenarioType)
            throws PersistenceException;

    Collection<String> getAllKeys(long scenarioId, ScenarioType scenarioType) throws Exception;

    Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId, ScenarioType scenarioType)
            throws PersistenceException;

    Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId) throws PersistenceException;

    /**
     * Empty when the scenario holds no row for the key.
     */
    Optional<T> get(ConnectionAdapter connection, long scenarioId, String itemKey) throws PersistenceException;

    /**
     * Restricts the read to the rows of the given item keys.
     */
    List<T> getSubSet(long scenarioId, Set<String> itemKeys) throws Exception;

    List<T> getSubSet(ConnectionAdapter connection, long scenarioId, Set<String> itemKeys) throws PersistenceException;

    /**
     * The scenario's rows, newest change first, without their fields.
     */
    List<MetaAwareScenarioEntity> getMetaData(long scenarioId) throws Exception;

    /**
     * The metadata of one item's row, or empty when the scenario has none for it.
     */
    Optional<MetaAwareScenarioEntity> getMetaData(long scenarioId, String itemKey) throws Exception;

    ScenarioChangeCount getChangeCount(long scenarioId) throws Exception;

    /**
     * The table's current change sequence for the scenario, as a plain number rather than a
     * ScenarioChangeSequence.
     */
    long getChangeSequence(long scenarioId) throws Exception;

    /**
     * The number of rows, in any scenario, that the given user changed last.
     */
    long countEntitiesAffectedBy(ConnectionAdapter connection, String userKey);
}

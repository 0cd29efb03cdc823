/*
 * Storage contract behind scenario handling. Every method declared here takes the caller's
 * ConnectionAdapter, so several calls can share one connection and its transaction. The delete
 * methods come from CascadingDeletePersistence, which also makes implementations show up among the
 * beans of that type.
 */
package com.atlassian.rm.jpo.core.scenario;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioDescription;

import java.util.Optional;
import java.util.Set;

/**
 * The scenarios of plans. Deleting a scenario (or, through the plan foreign key, the scenarios of
 * a plan) deletes the rows every scenario table holds for it.
 */
public interface ScenarioPersistence extends CascadingDeletePersistence
{
    /**
     * Empty when the id does not belong to that plan.
     */
    Optional<Scenario> getScenario(ConnectionAdapter connection, long planId, long scenarioId) throws PersistenceException;

    /**
     * The scenario a plan shows when none is chosen.
     */
    Optional<Scenario> getDefaultScenario(ConnectionAdapter connection, long planId) throws PersistenceException;

    /**
     * The first scenario of a plan becomes its default.
     */
    ScenarioDescription insert(ConnectionAdapter connection, CreateScenarioRequest request) throws PersistenceException;

    /**
     * Only the fields the request carries are changed.
     */
    void update(ConnectionAdapter connection, UpdateScenarioRequest request) throws PersistenceException;

    /**
     * Drops every change the scenario holds; the scenario stays.
     */
    void reset(ConnectionAdapter connection, long scenarioId) throws Exception;

    Set<ScenarioDescription> getAllScenariosForPlan(ConnectionAdapter connection, long planId) throws PersistenceException;

    Set<Long> getAllScenarioIdsForPlan(ConnectionAdapter connection, long planId) throws PersistenceException;

    /**
     * Checks the scenario id alone, without a plan.
     */
    boolean exists(ConnectionAdapter connection, long scenarioId) throws PersistenceException;
}

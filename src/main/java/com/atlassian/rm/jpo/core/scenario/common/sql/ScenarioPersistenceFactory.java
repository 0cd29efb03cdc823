/*
 * Builds the read and modify persistences for scenario tables. Each call combines the services
 * this Spring component holds with the per-table configuration the caller passes in. The factory
 * keeps no state beyond those injected services, so each call constructs a new persistence object.
 * A read persistence needs only part of the shared services; a modify persistence takes all of
 * them plus the caller's delete and item persistences.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.common.env.meta.EnvironmentAuthenticationContextService;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemKeyHandler;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenarioFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Makes the shared read and modify persistences of the scenario tables. The configurations are
 * the item persistences themselves, which call this from their constructors: nothing here reads a
 * configuration before it is used.
 */
@Component("com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioPersistenceFactory")
public class ScenarioPersistenceFactory
{
    /**
     * Shared collaborators, injected once. Read persistences get only the database provider and
     * change sequence service; modify persistences get all five.
     */
    private final DatabaseProvider databaseProvider;
    private final ScenarioEntityChangeSequenceService changeSequenceService;
    private final ScenarioItemKeyHandler itemKeyHandler;
    private final EnvironmentAuthenticationContextService authenticationContextService;
    private final QScenarioFactory scenarioTableFactory;

    /**
     * Spring supplies all five services when it creates this component; none of them change
     * afterwards.
     */
    @Autowired
    public ScenarioPersistenceFactory(final DatabaseProvider databaseProvider,
                                      final ScenarioEntityChangeSequenceService changeSequenceService,
                                      final ScenarioItemKeyHandler itemKeyHandler,
                                      final EnvironmentAuthenticationContextService authenticationContextService,
                                      final QScenarioFactory scenarioTableFactory)
    {
        this.databaseProvider = databaseProvider;
        this.changeSequenceService = changeSequenceService;
        this.itemKeyHandler = itemKeyHandler;
        this.authenticationContextService = authenticationContextService;
        this.scenarioTableFactory = scenarioTableFactory;
    }

    /**
     * A read persistence needs no item key handling, authentication or table factory: only the
     * database, the change sequence service and the table's read configuration.
     */
    public <E extends ScenarioEntity, Q extends QScenarioEntity> ScenarioReadPersistence<E, Q> createReadPersistence(
            final ScenarioReadPersistenceConfiguration<E, Q> configuration)
    {
        return new ScenarioReadPersistence<>(databaseProvider, changeSequenceService, configuration);
    }

    /**
     * @param itemPersistence the table's item persistence: it decides whether a row is still
     *                        significant and removes rows the way the table needs
     */
    public <E extends ScenarioEntity, D, Q extends QScenarioEntity<?>, C extends ScenarioModifyCallback>
    ScenarioModifyPersistence<E, D, Q, C> createModifyPersistence(
            final CascadingDeletePersistence deletePersistence,
            final ScenarioModifyPersistenceConfiguration<E, D, Q> configuration,
            final ScenarioCascadingRevertPersistence itemPersistence)
    {
        // Arguments are positional. The five shared services come first, then the caller's
        // deletePersistence, configuration and itemPersistence, in the order the
        // ScenarioModifyPersistence constructor takes them.
        return new ScenarioModifyPersistence<>(databaseProvider, changeSequenceService, itemKeyHandler,
                authenticationContextService, scenarioTableFactory, deletePersistence, configuration, itemPersistence);
    }
}

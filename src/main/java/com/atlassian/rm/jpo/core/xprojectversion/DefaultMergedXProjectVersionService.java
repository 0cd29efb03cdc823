/*
 * Builds lists of MergedXProjectVersion by loading cross-project version rows and, for scenario
 * queries, the scenario's own version rows, then passing both collections to
 * XProjectVersionMerger.merge. The plan-id query merges persisted rows with an empty scenario
 * list. The two scenario methods share one private routine that differs only in whether the plan's
 * persisted rows are loaded; the scenario rows are read in both modes. The class keeps no state
 * beyond its three injected collaborators.
 */
package com.atlassian.rm.jpo.core.xprojectversion;

import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.ScenarioXProjectVersionPersistence;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersion;
import com.atlassian.rm.jpo.core.xprojectversion.data.XProjectVersion;
import com.atlassian.rm.jpo.core.xprojectversion.merging.MergedXProjectVersion;
import com.atlassian.rm.jpo.core.xprojectversion.merging.XProjectVersionMerger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.xprojectversion.DefaultMergedXProjectVersionService")
public class DefaultMergedXProjectVersionService implements MergedXProjectVersionService
{

    private final XProjectVersionPersistence xProjectVersionPersistence;
    private final ScenarioXProjectVersionPersistence scenarioXProjectVersionPersistence;
    private final TransactionHandler transactionHandler;

    @Autowired
    public DefaultMergedXProjectVersionService(
            XProjectVersionPersistence xProjectVersionPersistence,
            ScenarioXProjectVersionPersistence scenarioXProjectVersionPersistence,
            TransactionHandler transactionHandler)
    {
        this.xProjectVersionPersistence = xProjectVersionPersistence;
        this.scenarioXProjectVersionPersistence = scenarioXProjectVersionPersistence;
        this.transactionHandler = transactionHandler;
    }

    @Override
    public List<MergedXProjectVersion> getXProjectVersions(Set<Long> planIds) throws Exception
    {
        // An empty set returns a new, mutable, empty list before any transaction is opened or any
        // query is run.
        if (planIds.isEmpty())
        {
            return new ArrayList<>();
        }

        // Unlike the scenario path below, this read goes through reuseExistingDatabaseTransaction
        // rather than inDatabaseTransaction.
        Collection<XProjectVersion> xProjectVersions = transactionHandler
                .reuseExistingDatabaseTransaction(registry ->
                        registry.run(connectionAdapter ->
                                xProjectVersionPersistence.getAll(connectionAdapter, planIds)
                        )
                );
        // Passing an empty list as the second argument builds the result from the persisted
        // versions alone, with no scenario entries.
        return XProjectVersionMerger.merge(xProjectVersions, new ArrayList<>());
    }

    @Override
    public List<MergedXProjectVersion> getMergedXProjectVersions(Scenario scenario) throws Exception
    {
        return getMergedXProjectVersions(scenario, false);
    }

    @Override
    public List<MergedXProjectVersion> getScenarioMergedXProjectVersions(Scenario scenario) throws Exception
    {
        return getMergedXProjectVersions(scenario, true);
    }

    private List<MergedXProjectVersion> getMergedXProjectVersions(Scenario scenario, boolean scenarioOnly) throws Exception
    {
        final Collection<XProjectVersion> xProjectVersions;
        // With scenarioOnly false (getMergedXProjectVersions), the plan's persisted versions are
        // loaded using the scenario's plan id. With true (getScenarioMergedXProjectVersions), an
        // empty collection is used, so only scenario rows reach the merger.
        if (!scenarioOnly)
        {
            xProjectVersions = transactionHandler
                    .inDatabaseTransaction(
                            registry -> registry.run(
                                    connectionAdapter -> xProjectVersionPersistence.getAll(connectionAdapter,
                                            scenario.getPlanId())
                            )
                    );
        }
        else
        {
            xProjectVersions = new ArrayList<>();
        }
        // Rows for the scenario's id are read in both modes, through an inDatabaseTransaction call
        // separate from the one above.
        Collection<ScenarioXProjectVersion> scenarioXProjectVersions = transactionHandler.inDatabaseTransaction(
                registry -> registry.run(
                        connectionAdapter -> scenarioXProjectVersionPersistence.getAll(connectionAdapter,
                                scenario.getScenarioId(), Optional.empty())
                )
        );
        return XProjectVersionMerger.merge(xProjectVersions, scenarioXProjectVersions);
    }

}

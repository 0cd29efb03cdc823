/*
 * Runs a revert result through the operation result gatekeeper first, then reads the scenario's
 * stored counters. From these it builds a new change sequence: the verified one, plus the stored
 * value for each kind left in the verified count that the revert did not report.
 */
package com.atlassian.rm.jpo.core.scenario.common.result;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Checks a revert result like any operation result, and completes its change sequence: every kind
 * of item the revert touched gets the scenario's current value, so that the client can bring its
 * sequence up to date even for kinds whose rows were only removed by cascades.
 */
@Component("com.atlassian.rm.jpo.core.scenario.common.result.DefaultScenarioRevertResultGatekeeperService")
public class DefaultScenarioRevertResultGatekeeperService implements ScenarioRevertResultGatekeeperService
{
    private final ScenarioOperationResultGatekeeperService operationResultGatekeeperService;
    private final ScenarioEntityChangeSequenceService changeSequenceService;

    @Autowired
    public DefaultScenarioRevertResultGatekeeperService(
            final ScenarioOperationResultGatekeeperService operationResultGatekeeperService,
            final ScenarioEntityChangeSequenceService changeSequenceService)
    {
        this.operationResultGatekeeperService = operationResultGatekeeperService;
        this.changeSequenceService = changeSequenceService;
    }

    @Override
    public VerifiedScenarioOperationResult verify(final Scenario scenario, final ScenarioOperationResult operationResult)
            throws Exception
    {
        final VerifiedScenarioOperationResult verified = operationResultGatekeeperService.verify(scenario, operationResult);
        // Read through getAll without a connection, which runs its own database call through the
        // provider; a kind with no stored row is simply absent here.
        final ScenarioChangeSequence current = changeSequenceService.getAll(scenario.getScenarioId());
        final ScenarioChangeSequence changeSequence = new ScenarioChangeSequence();
        changeSequence.incorporate(verified.getChangeSequence());
        // Only kinds that kept at least one key after filtering are listed, since filter adds a
        // kind only when one of its keys passes; kinds touched only in other scenarios get no
        // value.
        for (final ScenarioEntityTargetType targetType : verified.getChangeCount().getTargetTypes())
        {
            final Optional<Long> value = current.get(targetType);
            // A value the revert already reported wins over the stored one. Example: the verified
            // sequence has kind A at 12, the stored values are A 13 and B 5, and the count lists A
            // and B; the result is A 12, B 5.
            if (value.isPresent() && !changeSequence.get(targetType).isPresent())
            {
                changeSequence.set(targetType, value.get());
            }
        }
        return new VerifiedScenarioOperationResult(verified.getChangeCount(), changeSequence);
    }
}

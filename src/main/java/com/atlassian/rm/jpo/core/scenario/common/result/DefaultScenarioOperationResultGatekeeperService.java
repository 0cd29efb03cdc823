/*
 * Builds a verified result from an operation result. The change count is filtered down to keys
 * whose range is the scenario's id, each dropped key is logged as a warning, and the change
 * sequence is carried over whole into a new object.
 */
package com.atlassian.rm.jpo.core.scenario.common.result;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Lets through only what concerns the scenario the operation was made for: touched items of other
 * scenarios (or of no scenario) are dropped from the result, and logged, since an operation on one
 * scenario must not report on another.
 */
@Component("com.atlassian.rm.jpo.core.scenario.common.result.DefaultScenarioOperationResultGatekeeperService")
public class DefaultScenarioOperationResultGatekeeperService implements ScenarioOperationResultGatekeeperService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultScenarioOperationResultGatekeeperService.class);

    @Override
    public VerifiedScenarioOperationResult verify(final Scenario scenario, final ScenarioOperationResult operationResult)
    {
        final ScenarioChangeCount changeCount = operationResult.getChangeCount();
        // Example: for scenario 7, the keys (A, range 7) and (B, range 9) leave only A; the range
        // is compared with the scenario id as a number.
        final ScenarioChangeCount verifiedCount =
                changeCount.filter(itemKey -> itemKey.getRange() == scenario.getScenarioId());
        // getAllAffectedKeys collapses a key recorded under several kinds into one entry, so the
        // sizes differ only when some key was dropped, and the logging loop runs only then.
        if (verifiedCount.getAllAffectedKeys().size() != changeCount.getAllAffectedKeys().size())
        {
            // Walks the unfiltered keys and logs each one whose range differs; a dropped key is
            // logged once, even if it was recorded under several kinds.
            for (final RangedItemKey itemKey : changeCount.getAllAffectedKeys())
            {
                if (itemKey.getRange() != scenario.getScenarioId())
                {
                    LOGGER.warn("Dropped item {} of range {} from a result for scenario {}.", itemKey.getItemKey(),
                            itemKey.getRange(), scenario.getScenarioId());
                }
            }
        }
        // The sequence is not filtered by scenario; a new object takes in the operation's values,
        // so the verified result does not hold the caller's sequence instance.
        final ScenarioChangeSequence changeSequence = new ScenarioChangeSequence();
        changeSequence.incorporate(operationResult.getChangeSequence());
        return new VerifiedScenarioOperationResult(verifiedCount, changeSequence);
    }
}

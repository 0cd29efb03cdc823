/*
 * Holds the outcome of committing one item as a value built only through its factory methods, plus
 * a wrapper whose item slot can be filled later. The gatekeeper replaces just the operation result
 * through withOperationResult. isPartial is derived from the flag and the wrapper rather than
 * stored.
 */
package com.atlassian.rm.jpo.core.scenario.common.result;

import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioCommitException;

import java.util.Optional;

/**
 * The outcome of committing one scenario item:
 * <ul>
 * <li>a success, possibly with the key the item has now (an added item gets its real id);</li>
 * <li>a partial success: some fields could not be committed and stay in the scenario under the
 * item's key; the collector that can show the item is named;</li>
 * <li>a failure with its error.</li>
 * </ul>
 */
public class ScenarioCommitResult
{
    private final boolean successful;
    /**
     * Empty when the key did not change and on failure; createSuccess with a key sets it to that
     * same key.
     */
    private final Optional<String> newItemKey;
    /**
     * Present for a success with a key and for a partial success; its collector type is what tells
     * the two apart.
     */
    private final Optional<ScenariofiableItemWrapper> scenariofiableItemWrapper;
    /**
     * Present only on failure.
     */
    private final Optional<ScenarioCommitException> error;
    private final ScenarioOperationResult operationResult;

    private ScenarioCommitResult(final boolean successful, final Optional<String> newItemKey,
                                 final Optional<ScenariofiableItemWrapper> scenariofiableItemWrapper,
                                 final Optional<ScenarioCommitException> error,
                                 final ScenarioOperationResult operationResult)
    {
        this.successful = successful;
        this.newItemKey = newItemKey;
        this.scenariofiableItemWrapper = scenariofiableItemWrapper;
        this.error = error;
        this.operationResult = operationResult;
    }

    /**
     * A success with no item key and no wrapper, so getNewItemKey and getScenariofiableItemWrapper
     * are both empty.
     */
    public static ScenarioCommitResult createSuccess(final ScenarioOperationResult operationResult)
    {
        return new ScenarioCommitResult(true, Optional.<String>empty(), Optional.<ScenariofiableItemWrapper>empty(),
                Optional.<ScenarioCommitException>empty(), operationResult);
    }

    /**
     * The key serves both as the new key and as the wrapper's key; the wrapper has no collector,
     * so isPartial is false.
     */
    public static ScenarioCommitResult createSuccess(final String itemKey, final ScenarioOperationResult operationResult)
    {
        return new ScenarioCommitResult(true, Optional.of(itemKey),
                Optional.of(new ScenariofiableItemWrapper(itemKey, Optional.<Class<? extends ScenarioChangeCollector>>empty())),
                Optional.<ScenarioCommitException>empty(), operationResult);
    }

    /**
     * @param newItemKey    the key the item has now, if it changed
     * @param itemKey       the key under which the uncommitted rest stays in the scenario
     * @param collectorType the collector that can show the item
     */
    public static ScenarioCommitResult createPartialSuccess(final Optional<String> newItemKey, final String itemKey,
                                                            final Class<? extends ScenarioChangeCollector> collectorType,
                                                            final ScenarioOperationResult operationResult)
    {
        // successful is true even though part of the item was not committed; the collector in the
        // wrapper is what makes isPartial true. newItemKey may be empty, while itemKey is always
        // set.
        return new ScenarioCommitResult(true, newItemKey,
                Optional.of(new ScenariofiableItemWrapper(itemKey, Optional.<Class<? extends ScenarioChangeCollector>>of(collectorType))),
                Optional.<ScenarioCommitException>empty(), operationResult);
    }

    public static ScenarioCommitResult createFailure(final ScenarioCommitException error,
                                                     final ScenarioOperationResult operationResult)
    {
        // No key and no wrapper, but a failure still carries an operation result.
        return new ScenarioCommitResult(false, Optional.<String>empty(), Optional.<ScenariofiableItemWrapper>empty(),
                Optional.of(error), operationResult);
    }

    public ScenarioCommitResult withOperationResult(final ScenarioOperationResult otherOperationResult)
    {
        // The new result shares the same wrapper object, so an item set on the wrapper of either
        // result is seen by both.
        return new ScenarioCommitResult(successful, newItemKey, scenariofiableItemWrapper, error, otherOperationResult);
    }

    public boolean wasSuccessful()
    {
        return successful;
    }

    public boolean isPartial()
    {
        // All three conditions are needed: a failure never has a wrapper, and createSuccess with a
        // key has a wrapper without a collector. Only a result from createPartialSuccess yields
        // true.
        return successful && scenariofiableItemWrapper.isPresent()
                && scenariofiableItemWrapper.get().getCollectorType().isPresent();
    }

    public Optional<String> getNewItemKey()
    {
        return newItemKey;
    }

    public Optional<ScenariofiableItemWrapper> getScenariofiableItemWrapper()
    {
        return scenariofiableItemWrapper;
    }

    public Optional<ScenarioCommitException> getError()
    {
        return error;
    }

    public ScenarioOperationResult getOperationResult()
    {
        return operationResult;
    }

    /**
     * Names the item a result leaves behind in the scenario, with the collector that can show it
     * when the commit was partial.
     */
    public static class ScenariofiableItemWrapper
    {
        private final String itemKey;
        private final Optional<Class<? extends ScenarioChangeCollector>> collectorType;
        /**
         * The only mutable state of a result; it starts empty and is filled through setItem after
         * the result is built.
         */
        private Optional<? extends ScenarioChangeEntry<?>> item = Optional.empty();

        /**
         * Private, so only the factory methods of ScenarioCommitResult create wrappers.
         */
        private ScenariofiableItemWrapper(final String itemKey,
                                          final Optional<Class<? extends ScenarioChangeCollector>> collectorType)
        {
            this.itemKey = itemKey;
            this.collectorType = collectorType;
        }

        public String getItemKey()
        {
            return itemKey;
        }

        public Optional<Class<? extends ScenarioChangeCollector>> getCollectorType()
        {
            return collectorType;
        }

        public Optional<? extends ScenarioChangeEntry<?>> getItem()
        {
            return item;
        }

        public void setItem(final Optional<? extends ScenarioChangeEntry<?>> item)
        {
            this.item = item;
        }
    }
}

/*
 * Generic over the description type, so issues and issue links share one shape. That shape is an
 * item key, an optional change type, and two descriptions: the current values and the originals.
 */
package com.atlassian.rm.jpo.basics.scenario;

import java.util.Optional;

/**
 * An item as a scenario shows it: the values with the scenario's changes applied, and the
 * originals of the fields the scenario changed.
 *
 * @param <D> the description type holding the item's fields
 */
public interface ScenariofiableItem<D>
{
    /**
     * The id of a stored item as text, or the virtual key of an item the scenario added.
     */
    String getItemKey();

    /**
     * Empty when the scenario does not touch the item.
     */
    Optional<ScenarioType> getScenarioType();

    D getValues();

    D getOriginals();
}

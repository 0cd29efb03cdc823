/*
 * Immutable value object for one ability: its own item key, an optional scenario type, and the
 * keys of the person and skill it joins. The constructor rejects null for all four, so equals and
 * hashCode can call methods on every field without null checks.
 */
package com.atlassian.rm.jpo.core.ability.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import java.util.Objects;
import java.util.Optional;

// Equal when all values are, so sets collapse an ability reached through several teams.
public final class DefaultMergedAbility implements MergedAbility
{
    private final String itemKey;
    private final Optional<ScenarioType> scenarioType;
    private final String personItemKey;
    private final String skillItemKey;

    public DefaultMergedAbility(final String itemKey, final Optional<ScenarioType> scenarioType,
                                final String personItemKey, final String skillItemKey)
            throws DataValidationException
    {
        // Each field is checked in turn, and the first null one fails the constructor with
        // DataValidationException.
        this.itemKey = Validation.notNull(itemKey);
        // Only a null Optional is rejected; an empty Optional is a valid "no scenario type".
        this.scenarioType = Validation.notNull(scenarioType);
        this.personItemKey = Validation.notNull(personItemKey);
        this.skillItemKey = Validation.notNull(skillItemKey);
    }

    @Override
    public String getItemKey()
    {
        return itemKey;
    }

    @Override
    public Optional<ScenarioType> getScenarioType()
    {
        return scenarioType;
    }

    @Override
    public String getPersonItemKey()
    {
        return personItemKey;
    }

    @Override
    public String getSkillItemKey()
    {
        return skillItemKey;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Uses instanceof rather than a class comparison; the class is final, so no subclass can
        // make equality asymmetric.
        if (!(o instanceof DefaultMergedAbility))
        {
            return false;
        }
        final DefaultMergedAbility that = (DefaultMergedAbility) o;
        // The scenario type compares by Optional.equals, so two empty types match and a present
        // type matches only the same type.
        return itemKey.equals(that.itemKey) && scenarioType.equals(that.scenarioType)
                && personItemKey.equals(that.personItemKey) && skillItemKey.equals(that.skillItemKey);
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the four fields that equals compares, so equal abilities always fall into
        // the same hash bucket.
        return Objects.hash(itemKey, scenarioType, personItemKey, skillItemKey);
    }
}

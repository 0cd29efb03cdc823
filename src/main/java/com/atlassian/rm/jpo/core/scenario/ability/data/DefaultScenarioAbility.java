/*
 * Immutable value for one ability row of a scenario, holding its item key, its scenario type and
 * the optional person and skill keys it joins.
 */
package com.atlassian.rm.jpo.core.scenario.ability.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import java.util.Optional;

public class DefaultScenarioAbility implements ScenarioAbility
{
    private final String itemKey;
    private final ScenarioType scenarioType;
    private final Optional<String> personItemKey;
    private final Optional<String> skillItemKey;

    /**
     * All four arguments must be non-null, or Validation.notNull fails with a
     * DataValidationException. A missing person or skill must therefore come as Optional.empty,
     * which is how the extractor maps null columns.
     */
    public DefaultScenarioAbility(final String itemKey, final ScenarioType scenarioType,
                                  final Optional<String> personItemKey, final Optional<String> skillItemKey)
            throws DataValidationException
    {
        this.itemKey = Validation.notNull(itemKey);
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
    public ScenarioType getScenarioType()
    {
        return scenarioType;
    }

    @Override
    public Optional<String> getPersonItemKey()
    {
        return personItemKey;
    }

    @Override
    public Optional<String> getSkillItemKey()
    {
        return skillItemKey;
    }
}

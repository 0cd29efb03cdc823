/*
 * Merged resource that adds the item key of its person to the data kept by BaseScenariofiableItem.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;

import java.util.Optional;

/**
 * Default implementation of {@link MergedResource}.
 *
 */
public class DefaultMergedResource extends BaseScenariofiableItem<MergedResourceDescription>
        implements MergedResource
{
    private final String personItemKey;

    /**
     * Parameter order differs from the base class: originals come third and values last, while
     * super takes values before originals.
     */
    public DefaultMergedResource(final String itemKey, final Optional<ScenarioType> scenarioType,
                                 final MergedResourceDescription originals, final String personItemKey, final MergedResourceDescription values)
            throws DataValidationException
    {
        super(itemKey, scenarioType, values, originals);

        // The person key goes through Validation.notNull before being stored.
        this.personItemKey = Validation.notNull(personItemKey);
    }

    @Override
    public String getPersonItemKey()
    {
        return personItemKey;
    }

}

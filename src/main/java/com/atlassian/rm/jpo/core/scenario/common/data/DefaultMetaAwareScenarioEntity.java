/*
 * An immutable value pairing an item key and its scenario type with who last changed the row and
 * when.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import javax.annotation.Nullable;

public class DefaultMetaAwareScenarioEntity implements MetaAwareScenarioEntity
{
    private final String itemKey;
    private final ScenarioType scenarioType;
    /**
     * A boxed Long, so a row with no recorded change time can be represented as null.
     */
    private final Long lastChangeTimestamp;
    private final String lastChangeUser;

    /**
     * Only the timestamp and user are marked nullable, but no argument is checked, so a null key
     * or type is stored as given.
     */
    public DefaultMetaAwareScenarioEntity(final String itemKey, final ScenarioType scenarioType,
                                          @Nullable final Long lastChangeTimestamp, @Nullable final String lastChangeUser)
    {
        this.itemKey = itemKey;
        this.scenarioType = scenarioType;
        this.lastChangeTimestamp = lastChangeTimestamp;
        this.lastChangeUser = lastChangeUser;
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
    @Nullable
    public Long getLastChangeTimestamp()
    {
        return lastChangeTimestamp;
    }

    @Override
    @Nullable
    public String getLastChangeUser()
    {
        return lastChangeUser;
    }
}

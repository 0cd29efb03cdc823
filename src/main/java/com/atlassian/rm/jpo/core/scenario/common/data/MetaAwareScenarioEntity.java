package com.atlassian.rm.jpo.core.scenario.common.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import javax.annotation.Nullable;

/**
 * A scenario row with who changed it last and when (epoch millis), without its fields.
 */
public interface MetaAwareScenarioEntity extends ScenarioEntity
{
    @Nullable
    Long getLastChangeTimestamp();

    @Nullable
    String getLastChangeUser();
}

/*
 * A scenario entity that also exposes who last changed its row and when, either possibly null.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import javax.annotation.Nullable;

public interface MetaAwareScenarioEntity extends ScenarioEntity
{
    @Nullable
    Long getLastChangeTimestamp();

    @Nullable
    String getLastChangeUser();
}

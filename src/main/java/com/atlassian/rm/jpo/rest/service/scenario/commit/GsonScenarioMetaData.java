/*
 * JSON form of the change metadata of one scenario item: which item it is, what kind of scenario
 * change it had, and when and by whom it was last changed.
 */
package com.atlassian.rm.jpo.rest.service.scenario.commit;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

public class GsonScenarioMetaData implements GsonEntity
{
    @Expose
    private String itemKey;

    @Expose
    private String scenarioType;

    @Expose
    @Nullable
    private Long lastChangeTimestamp;

    @Expose
    @Nullable
    private String lastChangeUser;

    @SuppressWarnings("unused")
    private GsonScenarioMetaData()
    {
        /* for Gson */
    }

    /**
     * Package-private, so only classes in this package, such as ScenarioChangeEntryTransformer,
     * can build it. scenarioType is written as the enum constant name.
     */
    GsonScenarioMetaData(final MetaAwareScenarioEntity entity)
    {
        this.itemKey = entity.getItemKey();
        this.scenarioType = entity.getScenarioType().name();
        // Timestamp and user may be null, and they are copied as they are.
        this.lastChangeTimestamp = entity.getLastChangeTimestamp();
        this.lastChangeUser = entity.getLastChangeUser();
    }
}

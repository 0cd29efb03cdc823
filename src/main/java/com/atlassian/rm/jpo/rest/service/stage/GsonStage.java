/*
 * Builds the JSON view of a merged stage, including its rank, from an OrderKeyAwareMergedStage.
 * TO_GSON is the public entry point. fromMergedStage copies the item key, scenario type and order
 * key, then GsonStageValues.from flattens the merged values and the originals into the same shape,
 * each empty Optional becoming null.
 */
package com.atlassian.rm.jpo.rest.service.stage;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.stage.data.MergedStageDescription;
import com.atlassian.rm.jpo.core.stage.data.OrderKeyAwareMergedStage;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * JSON form of a merged stage: its item key as id, the scenario type (null when the scenario did
 * not change it), its order key (null when unranked), the merged values and the originals.
 */
public class GsonStage implements GsonEntity
{
    /**
     * A Function so callers can map a collection of stages; fromMergedStage itself is private.
     */
    public static final Function<OrderKeyAwareMergedStage, GsonStage> TO_GSON = GsonStage::fromMergedStage;

    @Expose
    private String id;

    @Expose
    @Nullable
    private String scenarioType;

    @Expose
    @Nullable
    private String orderKey;

    @Expose
    private GsonStageValues values;

    @Expose
    private GsonStageValues originals;

    private GsonStage()
    {
        /* for Gson */
    }

    private static GsonStage fromMergedStage(final OrderKeyAwareMergedStage stage)
    {
        final GsonStage gsonStage = new GsonStage();
        gsonStage.id = stage.getItemKey();
        // Sends the scenario type's enum constant name, or null when it is empty.
        gsonStage.scenarioType = stage.getScenarioType().map(Enum::name).orElse(null);
        // The order key is passed on as given, or null when the stage has none.
        gsonStage.orderKey = stage.getOrderKey().orElse(null);
        gsonStage.values = GsonStageValues.from(stage.getValues());
        gsonStage.originals = GsonStageValues.from(stage.getOriginals());
        return gsonStage;
    }

    public static class GsonStageValues implements GsonEntity
    {
        @Expose
        @Nullable
        private String title;

        @Expose
        @Nullable
        private Double weight;

        @Expose
        @Nullable
        private String color;

        private GsonStageValues()
        {
            /* for Gson */
        }

        /**
         * Used for both values and originals, so a client can compare them field by field; title,
         * weight and color each become null when absent.
         */
        static GsonStageValues from(final MergedStageDescription description)
        {
            final GsonStageValues values = new GsonStageValues();
            values.title = description.getTitle().orElse(null);
            values.weight = description.getWeight().orElse(null);
            values.color = description.getColor().orElse(null);
            return values;
        }
    }
}

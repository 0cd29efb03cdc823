/*
 * Builds the read-only JSON view of a merged plan skill from a MergedPlanSkill. TO_GSON is the
 * public entry point. fromMergedSkill copies the item key and scenario type, then
 * GsonSkillValues.from flattens both the merged values and the originals, turning each empty
 * Optional into null.
 */
package com.atlassian.rm.jpo.rest.service.skill;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.skill.data.MergedPlanSkill;
import com.atlassian.rm.jpo.core.skill.data.MergedPlanSkillDescription;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * JSON form of a merged plan skill: its item key as id, the scenario type (null when the scenario
 * did not change it), the merged values and the originals.
 */
public class GsonSkill implements GsonEntity
{
    /**
     * Exposed as a Function so callers can map a collection of merged skills, since
     * fromMergedSkill itself is private.
     */
    public static final Function<MergedPlanSkill, GsonSkill> TO_GSON = GsonSkill::fromMergedSkill;

    @Expose
    private String id;

    @Expose
    @Nullable
    private String scenarioType;

    @Expose
    private GsonSkillValues values;

    @Expose
    private GsonSkillValues originals;

    private GsonSkill()
    {
        /* for Gson */
    }

    private static GsonSkill fromMergedSkill(final MergedPlanSkill skill)
    {
        final GsonSkill gsonSkill = new GsonSkill();
        gsonSkill.id = skill.getItemKey();
        // Sends the enum constant's name, or null when getScenarioType is empty.
        gsonSkill.scenarioType = skill.getScenarioType().map(Enum::name).orElse(null);
        gsonSkill.values = GsonSkillValues.from(skill.getValues());
        gsonSkill.originals = GsonSkillValues.from(skill.getOriginals());
        return gsonSkill;
    }

    public static class GsonSkillValues implements GsonEntity
    {
        @Expose
        @Nullable
        private String title;

        @Expose
        @Nullable
        private String stage;

        @Expose
        @Nullable
        private Double weight;

        private GsonSkillValues()
        {
            /* for Gson */
        }

        /**
         * Called twice per skill, once for the merged values and once for the originals, so both
         * share one JSON shape; every empty Optional becomes null.
         */
        static GsonSkillValues from(final MergedPlanSkillDescription description)
        {
            final GsonSkillValues values = new GsonSkillValues();
            values.title = description.getTitle().orElse(null);
            values.stage = description.getStage().orElse(null);
            values.weight = description.getWeight().orElse(null);
            return values;
        }
    }
}

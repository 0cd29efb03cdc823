/*
 * Builds the JSON form of a merged cross-project version. TO_GSON wraps the private constructor,
 * which copies the item key, the optional plan id and scenario type, and the current and original
 * titles as Gson value fields.
 */
package com.atlassian.rm.jpo.rest.service.xprojectversion.list;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonValueField;
import com.atlassian.rm.jpo.core.xprojectversion.merging.MergedXProjectVersion;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * A cross-project version of a plan or scenario: current title, stored title, scenario type and
 * plan.
 */
public class GsonXProjectVersion implements GsonEntity
{
    public static final Function<MergedXProjectVersion, GsonXProjectVersion> TO_GSON = GsonXProjectVersion::new;

    @Expose
    private String id;
    @Expose
    @Nullable
    private Long planId;
    @Expose
    @Nullable
    private String scenarioType;
    @Expose
    @Nullable
    private GsonValueField<String> title;
    @Expose
    @Nullable
    private GsonValueField<String> originalTitle;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonXProjectVersion()
    {
        // for Gson
    }

    private GsonXProjectVersion(final MergedXProjectVersion xProjectVersion)
    {
        id = xProjectVersion.getItemKey();
        // Absent optionals become null, and scenarioType holds the enum constant's name.
        planId = xProjectVersion.getPlanId().orElse(null);
        scenarioType = xProjectVersion.getScenarioType().map(Enum::name).orElse(null);
        // Unlike the theme and version views, values and originals are read without a null check,
        // and only their titles are sent.
        title = GsonValueField.fromCoreEntity(xProjectVersion.getValues().getTitle());
        originalTitle = GsonValueField.fromCoreEntity(xProjectVersion.getOriginals().getTitle());
    }
}

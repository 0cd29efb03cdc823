/*
 * Builds the JSON form of a version from an OrderKeyAwareVersion. TO_GSON wraps the constructor
 * for mapping, and the constructor copies the id, scenario type, order key and release status.
 * GsonVersionValues.from then converts the current and original VersionDescription snapshots field
 * by field. The constructors are protected so GsonVersionWithProjectId can reuse this layout and
 * add its project id.
 */
package com.atlassian.rm.jpo.rest.service.version.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonValueField;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.core.version.data.VersionDescription;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * A version as the front end shows it: its current values (with the scenario's changes), the
 * original values from Jira and the plan, its order key and release status.
 */
public class GsonVersion implements GsonEntity
{
    /**
     * Function form of the protected constructor; a subclass declares its own TO_GSON to produce
     * its own type.
     */
    public static final Function<OrderKeyAwareVersion, GsonVersion> TO_GSON = GsonVersion::new;

    @Expose
    private String id;
    @Expose
    @Nullable
    private String scenarioType;
    @Expose
    @Nullable
    private String orderKey;
    @Expose
    private String releaseStatus;
    @Expose
    @Nullable
    private GsonVersionValues values;
    @Expose
    @Nullable
    private GsonVersionValues originals;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    protected GsonVersion()
    {
        // for Gson
    }

    protected GsonVersion(final OrderKeyAwareVersion version)
    {
        id = version.getItemKey();
        // Optional values become null when absent, and scenarioType holds the enum constant's
        // name.
        scenarioType = version.getScenarioType().map(Enum::name).orElse(null);
        orderKey = version.getOrderKey().orElse(null);
        // Unlike the optional fields above, the release status is read without a null check; it
        // holds the enum constant's name.
        releaseStatus = version.getReleaseStatus().name();
        // Current and original snapshots are converted separately; from returns null for a null
        // description.
        values = GsonVersionValues.from(version.getValues());
        originals = GsonVersionValues.from(version.getOriginals());
    }

    /**
     * The fields of a version description; an undefined field is left out.
     */
    static class GsonVersionValues implements GsonEntity
    {
        @Expose
        @Nullable
        private GsonValueField<String> title;
        @Expose
        @Nullable
        private GsonValueField<String> description;
        @Expose
        @Nullable
        private GsonValueField<Long> start;
        @Expose
        @Nullable
        private GsonValueField<Long> end;
        @Expose
        @Nullable
        private GsonValueField<String> crossProjectVersion;
        @Expose
        @Nullable
        private GsonValueField<Long> delta;

        @SuppressWarnings ("UnusedDeclaration")
        private GsonVersionValues()
        {
            // for Gson
        }

        @Nullable
        static GsonVersionValues from(@Nullable final VersionDescription description)
        {
            // A null input gives null, not an empty values object.
            if (description == null)
            {
                return null;
            }
            final GsonVersionValues values = new GsonVersionValues();
            values.title = GsonValueField.fromCoreEntity(description.getTitle());
            values.description = GsonValueField.fromCoreEntity(description.getDescription());
            // The JSON names differ from the core getters: start, end and crossProjectVersion come
            // from getStartDate, getEndDate and getXProjectVersion. Renaming either side means
            // keeping the other in step.
            values.start = GsonValueField.fromCoreEntity(description.getStartDate());
            values.end = GsonValueField.fromCoreEntity(description.getEndDate());
            values.crossProjectVersion = GsonValueField.fromCoreEntity(description.getXProjectVersion());
            values.delta = GsonValueField.fromCoreEntity(description.getDelta());
            return values;
        }
    }
}

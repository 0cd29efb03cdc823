/*
 * Builds the deep JSON view of a merged plan team: its own merged and original values plus every
 * resource with theirs. TO_GSON wraps the private constructor, which fills the team fields,
 * converts both descriptions into GsonTeamValues and maps each DeepMergedResource into a
 * GsonResource. Each resource in turn builds GsonResourceValues, whose availability list becomes
 * GsonAvailability entries. Values are wrapped in GsonValueField through
 * GsonValueField.fromCoreEntity, and the getters expose only team and resource ids and the
 * resource list.
 */
package com.atlassian.rm.jpo.rest.service.team.list;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonValueField;
import com.atlassian.rm.jpo.core.planteam.data.CapacityMeasurement;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.DeepMergedResource;
import com.atlassian.rm.jpo.core.team.data.MergedResourceDescription;
import com.atlassian.rm.jpo.core.team.data.MergedTeamDescription;
import com.atlassian.rm.jpo.env.resources.ResourceAvailability;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Serialization-only, apart from getId and getResources, which let callers read back the team key
 * and its resources after mapping.
 */
public class GsonDeepTeam implements GsonEntity
{
    /**
     * Uses the private constructor as a method reference; this is the only public way to build a
     * filled instance.
     */
    public static final Function<DeepMergedPlanTeam, GsonDeepTeam> TO_GSON = GsonDeepTeam::new;

    @Expose
    private String id;

    @Expose
    @Nullable
    private String scenarioType;

    /**
     * A primitive boolean, so it is always written as true or false, never null.
     */
    @Expose
    private boolean isPlanTeam;

    @Expose
    private boolean shareable;

    @Expose
    private GsonTeamValues values;

    @Expose
    private GsonTeamValues originals;

    @Expose
    private List<GsonResource> resources;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonDeepTeam()
    {
    }

    private GsonDeepTeam(final DeepMergedPlanTeam team)
    {
        this.id = team.getItemKey();
        this.scenarioType = team.getScenarioType().map(Enum::name).orElse(null);
        this.isPlanTeam = team.isPlanTeam();
        this.shareable = team.isShareable();
        this.values = new GsonTeamValues(team.getValues());
        this.originals = new GsonTeamValues(team.getOriginals());
        // Each DeepMergedResource becomes a GsonResource through its package constructor, keeping
        // the order of getResources; an empty resource collection gives an empty list.
        this.resources = team.getResources().stream().map(GsonResource::new).collect(Collectors.toList());
    }

    public String getId()
    {
        return id;
    }

    public List<GsonResource> getResources()
    {
        // Returns the list itself, not a copy, so a change made by a caller shows up in the
        // serialized team.
        return resources;
    }

    /**
     * Package-private and built only from the outer constructor; each team setting becomes one
     * GsonValueField produced by fromCoreEntity.
     */
    static class GsonTeamValues implements GsonEntity
    {
        @Expose
        private GsonValueField<String> title;

        @Expose
        private GsonValueField<String> avatarUrl;

        /**
         * Enum-typed values such as schedulingMode and capacityMeasurement are written by Gson as
         * their constant names by default.
         */
        @Expose
        private GsonValueField<SchedulingMode> schedulingMode;

        @Expose
        private GsonValueField<Double> velocity;

        @Expose
        private GsonValueField<Double> weeklyHours;

        @Expose
        private GsonValueField<Long> iterationLength;

        @Expose
        private GsonValueField<Long> issueSource;

        @Expose
        private GsonValueField<Set<String>> excludedSprints;

        @Expose
        private GsonValueField<CapacityMeasurement> capacityMeasurement;

        @Deprecated
        private GsonTeamValues()
        {
        }

        /**
         * Used for both the merged values and the originals, so the two share one shape.
         */
        GsonTeamValues(final MergedTeamDescription description)
        {
            this.title = GsonValueField.fromCoreEntity(description.getTitle());
            this.avatarUrl = GsonValueField.fromCoreEntity(description.getAvatarUrl());
            this.schedulingMode = GsonValueField.fromCoreEntity(description.getSchedulingMode());
            this.velocity = GsonValueField.fromCoreEntity(description.getVelocity());
            this.weeklyHours = GsonValueField.fromCoreEntity(description.getWeeklyHours());
            this.iterationLength = GsonValueField.fromCoreEntity(description.getIterationLength());
            this.issueSource = GsonValueField.fromCoreEntity(description.getIssueSource());
            this.excludedSprints = GsonValueField.fromCoreEntity(description.getExcludedSprints());
            this.capacityMeasurement = GsonValueField.fromCoreEntity(description.getCapacityMeasurement());
        }
    }

    /**
     * Public so the list returned by getResources can be used outside the package through getId
     * and getPersonId.
     */
    public static class GsonResource implements GsonEntity
    {
        @Expose
        private String id;

        @Expose
        private String personId;

        @Expose
        @Nullable
        private String scenarioType;

        @Expose
        private GsonResourceValues values;

        @Expose
        private GsonResourceValues originals;

        @Deprecated
        private GsonResource()
        {
        }

        GsonResource(final DeepMergedResource resource)
        {
            this.id = resource.getItemKey();
            this.personId = resource.getPersonItemKey();
            // A null Optional and an empty one both lead to a null scenarioType; otherwise the
            // enum constant name is sent.
            this.scenarioType = resource.getScenarioType() == null
                    ? null
                    : resource.getScenarioType().map(Enum::name).orElse(null);
            this.values = new GsonResourceValues(resource.getValues());
            this.originals = new GsonResourceValues(resource.getOriginals());
        }

        public String getId()
        {
            return id;
        }

        public String getPersonId()
        {
            return personId;
        }
    }

    static class GsonResourceValues implements GsonEntity
    {
        @Expose
        private GsonValueField<Double> weeklyHours;

        @Expose
        private GsonValueField<Long> joinDate;

        @Expose
        private GsonValueField<Long> leaveDate;

        /**
         * The wrapped value is a list of GsonAvailability, not of the core availability type, so
         * the constructor must convert each entry.
         */
        @Expose
        private GsonValueField<List<GsonAvailability>> availabilities;

        @Deprecated
        private GsonResourceValues()
        {
        }

        GsonResourceValues(final MergedResourceDescription description)
        {
            this.weeklyHours = GsonValueField.fromCoreEntity(description.getWeeklyHours());
            this.joinDate = GsonValueField.fromCoreEntity(description.getJoinDate());
            this.leaveDate = GsonValueField.fromCoreEntity(description.getLeaveDate());
            // The lambda maps the wrapped availability list entry by entry to GsonAvailability,
            // keeping its order.
            this.availabilities = GsonValueFields.map(description.getAvailabilities(),
                    list -> list.stream().map(GsonAvailability::new).collect(Collectors.toList()));
        }
    }

    static class GsonAvailability implements GsonEntity
    {
        /**
         * Primitive fields, so every availability always sends weekly hours and both bounds; only
         * the title may be null.
         */
        @Expose
        private double weeklyHours;

        @Expose
        @Nullable
        private String title;

        @Expose
        private long startDate;

        @Expose
        private long endDate;

        @Deprecated
        private GsonAvailability()
        {
        }

        GsonAvailability(final ResourceAvailability availability)
        {
            this.weeklyHours = availability.getWeeklyHours();
            this.title = availability.getTitle().orElse(null);
            this.startDate = availability.getStart();
            this.endDate = availability.getEnd();
        }
    }
}

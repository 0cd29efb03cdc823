package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.jpo.env.customfields.CustomFieldAvailability;
import com.atlassian.rm.jpo.env.customfields.UnavailabilityReason;
import com.google.common.annotations.VisibleForTesting;
import com.google.gson.annotations.Expose;

import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Represents the availability of a {@link com.atlassian.rm.jpo.env.customfields.CustomField}
 */
public class GsonCustomFieldAvailability
{

    /**
     * A false value can still come with a null reason, since the reason is optional on the source
     * entity.
     */
    @Expose
    private boolean available;

    @Expose
    @Nullable
    private String unavailabilityReason;

    /**
     * For GSON
     *
     * @deprecated FOR GSON ONLY
     */
    @Deprecated
    private GsonCustomFieldAvailability()
    {

    }

    /**
     * Constructor
     *
     * @param available - whether the custom field is available or not
     * @param unavailabilityReason - the reason why the custom field is not available (may be null)
     */
    @VisibleForTesting
    public GsonCustomFieldAvailability(boolean available, @Nullable String unavailabilityReason)
    {
        this.available = available;
        this.unavailabilityReason = unavailabilityReason;
    }

    public boolean isAvailable()
    {
        return available;
    }

    @Nullable
    public String getUnavailabilityReason()
    {
        return unavailabilityReason;
    }

    /**
     *
     * @param customFieldAvailability - an optional related system entity
     * @return a gson entity or null if the optional was empty
     */
    @Nullable
    private static GsonCustomFieldAvailability fromCustomFieldType(Optional<CustomFieldAvailability> customFieldAvailability)
    {
        // Starts as null so that an empty Optional yields no object at all. It does not yield an
        // instance with available set to false.
        GsonCustomFieldAvailability gsonCustomFieldAvailability = null;
        if (customFieldAvailability.isPresent())
        {
            CustomFieldAvailability availability = customFieldAvailability.get();
            Optional<UnavailabilityReason> reason = availability.getUnavailabilityReason();

            // Only the reason text is copied. Without a reason the field stays null, while
            // available is still taken from the entity.
            String unavailabilityReason = reason.isPresent() ? reason.get().getReason() : null;

            gsonCustomFieldAvailability = new GsonCustomFieldAvailability(availability.isAvailable(), unavailabilityReason);
        }

        return gsonCustomFieldAvailability;
    }

    /**
     * The conversion method is private, so this function is the only way other classes can reach
     * it.
     */
    public static final Function<Optional<CustomFieldAvailability>, GsonCustomFieldAvailability> TO
            = GsonCustomFieldAvailability::fromCustomFieldType;
}

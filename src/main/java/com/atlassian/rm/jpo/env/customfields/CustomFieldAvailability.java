/*
 * Availability of a custom field, made only through the two factories. available() always returns
 * one shared instance with no reason, while unavailable(reason) always carries a reason.
 */
package com.atlassian.rm.jpo.env.customfields;

import java.util.Optional;

public final class CustomFieldAvailability
{
    private static final CustomFieldAvailability AVAILABLE = new CustomFieldAvailability(true, Optional.empty());

    private final boolean available;
    private final Optional<UnavailabilityReason> unavailabilityReason;

    /**
     * Private so the pairing holds: available is true exactly when no reason is set.
     */
    private CustomFieldAvailability(final boolean available, final Optional<UnavailabilityReason> unavailabilityReason)
    {
        this.available = available;
        this.unavailabilityReason = unavailabilityReason;
    }

    public static CustomFieldAvailability available()
    {
        return AVAILABLE;
    }

    public static CustomFieldAvailability unavailable(final UnavailabilityReason reason)
    {
        // A null reason throws NullPointerException from Optional.of.
        return new CustomFieldAvailability(false, Optional.of(reason));
    }

    public boolean isAvailable()
    {
        return available;
    }

    public Optional<UnavailabilityReason> getUnavailabilityReason()
    {
        return unavailabilityReason;
    }
}

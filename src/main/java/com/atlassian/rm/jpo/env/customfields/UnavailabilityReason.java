package com.atlassian.rm.jpo.env.customfields;

import java.util.Objects;

/**
 * Why a custom field cannot be used by the plugin.
 */
public final class UnavailabilityReason
{
    private final String reason;

    public UnavailabilityReason(final String reason)
    {
        this.reason = Objects.requireNonNull(reason, "reason");
    }

    public String getReason()
    {
        return reason;
    }
}

package com.atlassian.rm.jpo.env.customfields;

/**
 * Why a custom field cannot be used by the plugin.
 */
public final class UnavailabilityReason
{
    private final String reason;

    public UnavailabilityReason(final String reason)
    {
        this.reason = reason;
    }

    public String getReason()
    {
        return reason;
    }
}

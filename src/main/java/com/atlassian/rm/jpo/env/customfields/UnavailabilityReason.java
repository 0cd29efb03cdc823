/*
 * Wraps the text that explains why a custom field is unavailable; the text is stored as given.
 */
package com.atlassian.rm.jpo.env.customfields;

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

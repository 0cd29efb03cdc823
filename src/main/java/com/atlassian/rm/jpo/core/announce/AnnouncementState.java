/*
 * Immutable pair of a closed flag and an optional last postpone time. The two are independent, so
 * an announcement can be both closed and postponed.
 */
package com.atlassian.rm.jpo.core.announce;

import java.util.Optional;

/**
 * What the current user did with an announcement: closed it for good, or asked to see it later
 * (when they last did so, in epoch milliseconds).
 */
public class AnnouncementState
{
    private final boolean closed;
    /**
     * Empty when the user never postponed.
     */
    private final Optional<Long> lastPostponed;

    public AnnouncementState(final boolean closed, final Optional<Long> lastPostponed)
    {
        this.closed = closed;
        this.lastPostponed = lastPostponed;
    }

    public boolean isClosed()
    {
        return closed;
    }

    public Optional<Long> getLastPostponed()
    {
        return lastPostponed;
    }
}

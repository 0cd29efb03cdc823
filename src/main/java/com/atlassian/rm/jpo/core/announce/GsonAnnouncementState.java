/*
 * Mutable holder that Gson fills and reads. The from and toSystem methods convert it to and from
 * the domain state, mapping an empty postpone time to null and back.
 */
package com.atlassian.rm.jpo.core.announce;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

/**
 * JSON form of an announcement state; also the form it is stored in.
 */
public class GsonAnnouncementState implements GsonEntity
{
    /**
     * When the no-argument constructor is used, a stored object that lacks this key reads as
     * false.
     */
    @Expose
    private boolean closed;

    @Expose
    private Long lastPostponed;

    /**
     * Left for Gson to instantiate the class; code builds instances through from.
     */
    @Deprecated
    private GsonAnnouncementState()
    {
    }

    private GsonAnnouncementState(final boolean closed, final Long lastPostponed)
    {
        this.closed = closed;
        this.lastPostponed = lastPostponed;
    }

    public static GsonAnnouncementState from(final AnnouncementState state)
    {
        return new GsonAnnouncementState(state.isClosed(), state.getLastPostponed().orElse(null));
    }

    AnnouncementState toSystem()
    {
        return new AnnouncementState(closed, java.util.Optional.ofNullable(lastPostponed));
    }
}

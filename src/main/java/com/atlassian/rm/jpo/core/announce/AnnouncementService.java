/*
 * Contract for recording a user's close or postpone action on an announcement, and for reading
 * those states back for many ids at once.
 */
package com.atlassian.rm.jpo.core.announce;

import java.util.Map;
import java.util.Set;

/**
 * Remembers, per user, which announcements were closed or postponed.
 */
public interface AnnouncementService
{
    /**
     * Any exception may escape, so callers must handle storage failures.
     */
    void announcementClosed(String announcementId) throws Exception;

    void announcementPostponed(String announcementId) throws Exception;

    /**
     * The state of each given announcement; one the user never acted on is neither closed nor
     * postponed.
     */
    Map<String, AnnouncementState> getAnnouncementStates(Set<String> announcementIds) throws Exception;
}

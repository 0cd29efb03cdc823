/*
 * Holds the optional time zone id a client posts to the regions-map endpoint, which Gson fills in
 * and callers read as an Optional.
 */
package com.atlassian.rm.jpo.rest.service.time;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

public class GsonTimeZoneRegionsRequest implements GsonEntity
{
    @Expose
    @Nullable
    private String timeZoneId;

    @SuppressWarnings("UnusedDeclaration") // For GSON
    @Deprecated
    GsonTimeZoneRegionsRequest()
    {
    }

    Optional<String> getTimeZoneId()
    {
        // A missing or JSON-null id becomes Optional.empty().
        return Optional.ofNullable(timeZoneId);
    }
}

/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): creates caches that live for one
 * request of the host.
 */
package com.atlassian.rm.common.env.cache;

public interface EnvironmentCacheFactory
{
    /**
     * Creates a cache whose value lives until the next request starts or, at most, for the given
     * number of seconds.
     */
    <T> EnvironmentRequestCache<T> createRequestCache(String id, int timeoutSeconds);

    /**
     * Marks the start of a new request of the current thread: values cached for an earlier
     * request are no longer returned.
     */
    void signalNewRequest();
}

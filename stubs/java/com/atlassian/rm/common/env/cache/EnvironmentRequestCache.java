/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): a value cached for the current request.
 */
package com.atlassian.rm.common.env.cache;

import java.util.Optional;
import java.util.concurrent.Callable;

public interface EnvironmentRequestCache<T>
{
    /**
     * Returns the value cached for the current request, or runs the loader and caches its result.
     * An exception of the loader is passed on and nothing is cached.
     */
    T getOrLoad(Callable<T> loader) throws Exception;

    /**
     * The value cached for the current request, if there is one; nothing is loaded.
     */
    Optional<T> get();

    void invalidate();
}

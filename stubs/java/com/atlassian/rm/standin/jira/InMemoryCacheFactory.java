/*
 * Stand-in for Jira (the host application): its request caches. A request is what one thread
 * does between two signalNewRequest() calls; the host calls it when a request starts. A cached
 * value is returned within the same request and for at most the cache's timeout.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.cache.EnvironmentCacheFactory;
import com.atlassian.rm.common.env.cache.EnvironmentRequestCache;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryCacheFactory")
public class InMemoryCacheFactory implements EnvironmentCacheFactory
{
    private final ThreadLocal<long[]> requestNumber = ThreadLocal.withInitial(() -> new long[1]);

    @Override
    public <T> EnvironmentRequestCache<T> createRequestCache(final String id, final int timeoutSeconds)
    {
        return new RequestCache<>(TimeUnit.SECONDS.toNanos(timeoutSeconds));
    }

    @Override
    public void signalNewRequest()
    {
        requestNumber.get()[0]++;
    }

    private final class RequestCache<T> implements EnvironmentRequestCache<T>
    {
        private final long timeoutNanos;
        private final ThreadLocal<Entry<T>> entry = new ThreadLocal<>();

        private RequestCache(final long timeoutNanos)
        {
            this.timeoutNanos = timeoutNanos;
        }

        @Override
        public T getOrLoad(final Callable<T> loader) throws Exception
        {
            final Optional<T> cached = get();
            if (cached.isPresent())
            {
                return cached.get();
            }
            final T value = loader.call();
            entry.set(new Entry<>(requestNumber.get()[0], System.nanoTime(), value));
            return value;
        }

        @Override
        public Optional<T> get()
        {
            final Entry<T> current = entry.get();
            if (current == null || current.request != requestNumber.get()[0]
                || System.nanoTime() - current.loadedAt > timeoutNanos)
            {
                entry.remove();
                return Optional.empty();
            }
            return Optional.ofNullable(current.value);
        }

        @Override
        public void invalidate()
        {
            entry.remove();
        }
    }

    private static final class Entry<T>
    {
        private final long request;
        private final long loadedAt;
        private final T value;

        private Entry(final long request, final long loadedAt, final T value)
        {
            this.request = request;
            this.loadedAt = loadedAt;
            this.value = value;
        }
    }
}

/*
 * Starts one host on first use and shares it with every test in the JVM, and a shutdown hook stops
 * it when the JVM ends. rest, as and bean all go through get. Because the in-memory database lives
 * as long as the JVM, data made by one test stays for the next.
 */
package com.atlassian.rm.jpo.testing;

import com.atlassian.rm.standin.host.HostExample;

/**
 * Starts the host example once for all tests: a free port, an in-memory database and the seed
 * file of the stand-ins. Requests go to it over HTTP, as a user's would.
 */
public final class PluginHost
{
    /**
     * Guarded by the synchronized get, so parallel tests never start two hosts.
     */
    private static HostExample host;

    private PluginHost()
    {
    }

    public static synchronized HostExample get()
    {
        if (host == null)
        {
            try
            {
                // Port 0 lets the host pick a free port. DB_CLOSE_DELAY=-1 keeps the H2 in-memory
                // database open while the JVM runs, even when no connection is open.
                host = HostExample.start(0, "jdbc:h2:mem:jpo-test;DB_CLOSE_DELAY=-1");
            }
            catch (Exception e)
            {
                // host stays null after a failed start, so the next call tries to start it again.
                throw new IllegalStateException("The host example did not start.", e);
            }
            // Registered only in the branch that starts the host, so it is registered once.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try
                {
                    host.stop();
                }
                catch (Exception e)
                {
                    // The JVM is ending; nothing is left to clean up.
                }
            }));
        }
        return host;
    }

    public static <T> T bean(final Class<T> type)
    {
        // The bean comes from the context of the running host, so tests can call services directly
        // on the same data that the REST calls change.
        return get().getContext().getBean(type);
    }

    /**
     * A client signed in as the host's default user.
     */
    public static RestClient rest()
    {
        // A null user key makes RestClient send no Authorization header.
        return new RestClient(get().getBaseUrl(), null);
    }

    /**
     * A client signed in as the given user of the seed.
     */
    public static RestClient as(final String userKey)
    {
        return new RestClient(get().getBaseUrl(), userKey);
    }
}

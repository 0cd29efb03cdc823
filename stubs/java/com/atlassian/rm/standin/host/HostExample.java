/*
 * Stand-in for the host program (Jira) that loads the plugin: it creates the H2 database and
 * applies the plugin's schema, builds one Spring context by component scan of com.atlassian.rm
 * (the plugin and the stand-ins), serves every @Path resource with Jersey under /rest/ on an
 * embedded Jetty, with the Gson provider, the plugin's permission filter and the mapping of
 * exceptions, and serves the web actions and data providers under /views/.
 *
 * Settings (system properties): jpo.port (default 2990; 0 picks a free port), jpo.db (JDBC URL,
 * default an in-memory database), jpo.seed (a seed file replacing stubs/jira-seed.json),
 * jpo.user (the user of requests that do not sign in with HTTP Basic auth).
 */
package com.atlassian.rm.standin.host;

import com.atlassian.rm.common.rest.tools.GsonJsonProvider;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPermissionsFilter;

import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;
import org.glassfish.jersey.servlet.ServletContainer;
import org.h2.jdbcx.JdbcConnectionPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import java.sql.Connection;
import java.sql.Statement;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

public final class HostExample
{
    private static final Logger LOGGER = LoggerFactory.getLogger(HostExample.class);
    private static final String DEFAULT_DATABASE = "jdbc:h2:mem:jpo;DB_CLOSE_DELAY=-1";
    // Jersey warns about every resource registered as an instance; the instances are Spring's beans.
    private static final java.util.logging.Logger JERSEY_PROVIDERS_LOGGER = quiet("org.glassfish.jersey.internal.inject.Providers");

    private final AnnotationConfigApplicationContext context;
    private final Server server;
    private final JdbcConnectionPool dataSource;

    private HostExample(final AnnotationConfigApplicationContext context, final Server server, final JdbcConnectionPool dataSource)
    {
        this.context = context;
        this.server = server;
        this.dataSource = dataSource;
    }

    public static void main(final String[] args) throws Exception
    {
        HostExample host = start(Integer.getInteger("jpo.port", 2990), System.getProperty("jpo.db", DEFAULT_DATABASE));
        LOGGER.info("The plugin is up at {}", host.getBaseUrl());
        host.server.join();
    }

    public static HostExample start(final int port, final String databaseUrl) throws Exception
    {
        JdbcConnectionPool dataSource = JdbcConnectionPool.create(databaseUrl, "sa", "");
        applySchema(dataSource);

        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean("dataSource", DataSource.class, () -> dataSource);
        context.scan("com.atlassian.rm");
        context.refresh();

        ResourceConfig rest = new ResourceConfig();
        rest.property(ServerProperties.RESPONSE_SET_STATUS_OVER_SEND_ERROR, true);
        rest.register(new GsonJsonProvider());
        rest.register(new HostExceptionMapper());
        rest.register(context.getBean(PortfolioPermissionsFilter.class));
        for (Map.Entry<String, Object> resource : context.getBeansWithAnnotation(Path.class).entrySet())
        {
            rest.register(resource.getValue());
        }

        ResourceConfig views = new ResourceConfig();
        views.property(ServerProperties.RESPONSE_SET_STATUS_OVER_SEND_ERROR, true);
        views.register(new GsonJsonProvider());
        views.register(new HostExceptionMapper());
        views.register(new HostViewsResource(context));

        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        handler.setContextPath("/");
        handler.addServlet(new ServletHolder(new ServletContainer(rest)), "/rest/*");
        handler.addServlet(new ServletHolder(new ServletContainer(views)), "/views/*");
        handler.addFilter(new FilterHolder(new HostSignInFilter(context)), "/*", EnumSet.of(DispatcherType.REQUEST));

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        connector.setPort(port);
        server.addConnector(connector);
        server.setHandler(handler);
        server.start();
        return new HostExample(context, server, dataSource);
    }

    private static java.util.logging.Logger quiet(final String loggerName)
    {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(loggerName);
        logger.setLevel(java.util.logging.Level.SEVERE);
        return logger;
    }

    private static void applySchema(final DataSource dataSource) throws Exception
    {
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement())
        {
            statement.execute("RUNSCRIPT FROM 'classpath:/jpo-schema.sql'");
        }
    }

    public int getPort()
    {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public String getBaseUrl()
    {
        return "http://localhost:" + getPort();
    }

    public AnnotationConfigApplicationContext getContext()
    {
        return context;
    }

    public void stop() throws Exception
    {
        server.stop();
        context.close();
        dataSource.dispose();
    }
}

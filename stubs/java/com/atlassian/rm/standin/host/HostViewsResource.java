/*
 * Stand-in for the host program's page layer: Jira runs a web action per request, renders the
 * view its result names and lets the page's web resources call the plugin's data providers. Here
 * GET /views/plan and /views/dependency-settings run the actions (a redirect answers 302 with its
 * Location, a result name with its status) and a successful plan page answers its title and the
 * data of its providers; GET /views/program?id= loads a program page's data, and
 * GET /views/data/{provider} runs one context-free data provider.
 */
package com.atlassian.rm.standin.host;

import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.rm.common.basics.gson.GsonJsonTransformer;
import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.plugin.views.common.data.common.DataProviderPermissionsChecker;
import com.atlassian.rm.common.plugin.views.common.data.common.GsonDataProvider;
import com.atlassian.rm.jpo.plugin.views.common.data.hierarchy.HierarchyInformationProvider;
import com.atlassian.rm.jpo.plugin.views.common.data.issuetypes.IssueTypeInformationProvider;
import com.atlassian.rm.jpo.plugin.views.dependencysettings.view.DependencySettingsView;
import com.atlassian.rm.jpo.plugin.views.plan.data.standard.PlanInformationProvider;
import com.atlassian.rm.jpo.plugin.views.plan.view.standard.PlanView;
import com.atlassian.rm.jpo.plugin.views.program.common.CachedProgramInformationComponent;
import com.atlassian.rm.jpo.plugin.views.program.data.AvailablePlansForProgramInformationProvider;
import com.atlassian.rm.jpo.plugin.views.program.data.ProgramInformationProvider;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.context.ApplicationContext;

@Path("/")
@Produces(MediaType.APPLICATION_JSON)
public class HostViewsResource
{
    private static final ImmutableMap<String, Response.Status> STATUS_BY_RESULT = ImmutableMap.<String, Response.Status>builder()
            .put("success", Response.Status.OK)
            .put("manual-plan", Response.Status.OK)
            .put("plan-not-found", Response.Status.NOT_FOUND)
            .put("scenario-not-found", Response.Status.NOT_FOUND)
            .put("permissionviolation", Response.Status.FORBIDDEN)
            .put("no-plan-permission", Response.Status.FORBIDDEN)
            .put("projectlimitexceeded", Response.Status.CONFLICT)
            .build();

    private static final List<Class<? extends GsonDataProvider<?>>> PLAN_PAGE_PROVIDERS = Arrays.asList(
            PlanInformationProvider.class, HierarchyInformationProvider.class, IssueTypeInformationProvider.class);

    private static final List<Class<? extends GsonDataProvider<?>>> PROGRAM_PAGE_PROVIDERS = Arrays.asList(
            ProgramInformationProvider.class, AvailablePlansForProgramInformationProvider.class);

    private static final List<Class<? extends GsonDataProvider<?>>> CONTEXT_FREE_PROVIDERS = Arrays.asList(
            HierarchyInformationProvider.class, IssueTypeInformationProvider.class, AvailablePlansForProgramInformationProvider.class);

    static class GsonPage implements GsonEntity
    {
        @Expose
        private final String result;

        @Expose
        private final String pageTitle;

        @Expose
        private final JsonObject data;

        GsonPage(final String result, final String pageTitle, final JsonObject data)
        {
            this.result = result;
            this.pageTitle = pageTitle;
            this.data = data;
        }
    }

    private final ApplicationContext context;

    HostViewsResource(final ApplicationContext context)
    {
        this.context = context;
    }

    @GET
    @Path("plan")
    public Response plan(@Context final HttpServletRequest request) throws Exception
    {
        PlanView action = context.getAutowireCapableBeanFactory().createBean(PlanView.class);
        String result = run(action, request);
        if (!"success".equals(result))
        {
            return answer(action, result, null);
        }
        JsonObject data = new JsonObject();
        for (Class<? extends GsonDataProvider<?>> provider : PLAN_PAGE_PROVIDERS)
        {
            data.add(provider.getSimpleName(), GsonJsonTransformer.getGson().toJsonTree(getData(provider)));
        }
        return Response.ok(new GsonPage(result, action.getPageTitle(), data)).build();
    }

    @GET
    @Path("dependency-settings")
    public Response dependencySettings(@Context final HttpServletRequest request) throws Exception
    {
        DependencySettingsView action = context.getAutowireCapableBeanFactory().createBean(DependencySettingsView.class);
        return answer(action, run(action, request), null);
    }

    @GET
    @Path("program")
    public Response program(@QueryParam("id") final long programId) throws Exception
    {
        if (!context.getBean(CachedProgramInformationComponent.class).load(programId).isPresent())
        {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        JsonObject data = new JsonObject();
        for (Class<? extends GsonDataProvider<?>> provider : PROGRAM_PAGE_PROVIDERS)
        {
            data.add(provider.getSimpleName(), GsonJsonTransformer.getGson().toJsonTree(getData(provider)));
        }
        return Response.ok(new GsonPage("success", null, data)).build();
    }

    @GET
    @Path("data/{provider}")
    public Response data(@PathParam("provider") final String providerName) throws Exception
    {
        for (Class<? extends GsonDataProvider<?>> provider : CONTEXT_FREE_PROVIDERS)
        {
            if (provider.getSimpleName().equals(providerName))
            {
                return Response.ok(getData(provider)).build();
            }
        }
        return Response.status(Response.Status.NOT_FOUND).build();
    }

    private String run(final JiraWebActionSupport action, final HttpServletRequest request) throws Exception
    {
        action.setHttpRequest(request);
        return action.execute();
    }

    private Response answer(final JiraWebActionSupport action, final String result, final String pageTitle)
    {
        if (action.getRedirectUrl().isPresent())
        {
            return Response.status(Response.Status.FOUND).location(URI.create(action.getRedirectUrl().get())).build();
        }
        Response.Status status = STATUS_BY_RESULT.getOrDefault(result, Response.Status.SERVICE_UNAVAILABLE);
        return Response.status(status).entity(new GsonPage(result, pageTitle, null)).build();
    }

    /**
     * Runs a data provider the way the host's web resources do: its permissions are checked first,
     * and a provider that refuses answers 403.
     */
    private Object getData(final Class<? extends GsonDataProvider<?>> providerType) throws Exception
    {
        GsonDataProvider<?> provider = context.getBean(providerType);
        context.getBean(DataProviderPermissionsChecker.class).check(provider);
        PortfolioPluginPermissions pluginPermissions = providerType.getAnnotation(PortfolioPluginPermissions.class);
        if (pluginPermissions != null && !context.getBean(EnvironmentPluginPermissionsService.class)
                .check(PluginPermission.or(pluginPermissions.value())))
        {
            throw new DataProviderPermissionsChecker.PermissionsException("permissionviolation");
        }
        return provider.getData();
    }
}

/*
 * Serves plan backlog data as JSON. Each handler turns a Gson request into a scenario, a data
 * configuration and an issue filter, asks CalculationAwareIssueService or SolutionRetrievalService
 * for domain results, and maps those results into Gson response entities. The plain POST returns
 * one scenario's issues, its dependency issues and a filtered calculation result. /programsolution
 * returns the same kind of result for each plan of a program. /history, /hiddenIssues and /analyse
 * return historical issues, issue stubs and analysis results. Every handler except
 * /programsolution carries a plan permission annotation; /programsolution uses the plugin-level
 * one instead.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.gson.GsonJsonTransformer;
import com.atlassian.rm.common.env.analytics.EnvironmentAnalyticsService;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.atlassian.rm.jpo.core.issue.CalculationAwareIssueService;
import com.atlassian.rm.jpo.core.issue.data.CalculationAwareIssueServiceResponse;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.atlassian.rm.jpo.core.solution.BacklogResponse;
import com.atlassian.rm.jpo.core.solution.SolutionRetrievalService;
import com.atlassian.rm.jpo.env.issues.IssueStub;
import com.atlassian.rm.jpo.issueloading.IssueAnalysisResult;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;
import com.atlassian.rm.jpo.rest.permissions.IdOrigin;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.atlassian.rm.jpo.rest.service.backlog.analytics.BacklogAnalyticsService;
import com.atlassian.rm.jpo.rest.service.backlog.history.GsonHistoricalIssue;
import com.atlassian.rm.jpo.rest.service.backlog.history.GsonHistoricalIssuesResponse;
import com.atlassian.rm.jpo.rest.service.projects.GsonProject;
import com.atlassian.rm.jpo.rest.service.scheduling.calculation.GsonCalculationJobResult;
import com.atlassian.rm.jpo.rest.service.version.data.GsonVersionWithProjectId;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path( "/backlog" )
@Component ( "com.atlassian.rm.jpo.rest.service.backlog.BacklogRestEndpoint" )
@Consumes ( MediaType.APPLICATION_JSON )
@Produces ( MediaType.APPLICATION_JSON )
public class BacklogRestEndpoint
{
    private static final Log LOGGER = Log.with( BacklogRestEndpoint.class );

    // In the code here it is used only to render the request filter as JSON for the trace log.
    private static final GsonJsonTransformer GSON_JSON_TRANSFORMER = new GsonJsonTransformer();
    private final CalculationAwareIssueService issueService;
    private final BacklogAnalyticsService analyticsService;
    private final CustomFieldValueTransformer customFieldValueTransformer;
    private final SolutionRetrievalService solutionRetrievalService;

    @Inject
    BacklogRestEndpoint( CalculationAwareIssueService issueService,
                         EnvironmentAnalyticsService analyticsService,
                         CustomFieldValueTransformer customFieldValueTransformer,
                         final SolutionRetrievalService solutionRetrievalService )
    {
        this.issueService = issueService;
        this.customFieldValueTransformer = customFieldValueTransformer;
        // The injected environment analytics service is wrapped in a BacklogAnalyticsService that
        // is created here, not injected, so every endpoint instance owns its own wrapper.
        this.analyticsService = new BacklogAnalyticsService( analyticsService );

        this.solutionRetrievalService = solutionRetrievalService;
    }

    @POST
    @Path ( "/programsolution" )
    @PortfolioPluginPermissions
    public Response getProgramSolution( final GsonProgramBacklogRequest gsonBacklogRequest )
        throws Exception
    {
        // One request supplies the program id, the data configuration and the filter, so every
        // plan in the program is queried with the same filter.
        Long programId = gsonBacklogRequest.getProgramId();

        final IssueQueryDataConfiguration dataConfiguration = gsonBacklogRequest.toDataConfiguration();
        final IssueQueryFilter filter = gsonBacklogRequest.toIssueFilter();

        // The returned map is keyed by plan id, and those keys are kept unchanged in the program
        // response.
        Map<Long, BacklogResponse> mapSolutionsByPlan =
            solutionRetrievalService.getBacklogResponseMap( programId, dataConfiguration, filter );

        Map<Long, GsonBacklogResponse> mapGsonSolutionsByPlan =
            convertToGsonBacklogResponseMap( mapSolutionsByPlan, customFieldValueTransformer );

        GsonProgramBacklogResponse response = new GsonProgramBacklogResponse( programId,
                                                                              mapGsonSolutionsByPlan );

        return Responses.ok( response );
    }

    // Guava's transformValues returns a live view rather than a copy. The lambda therefore runs
    // again each time a value is read, including during serialization, and later changes to the
    // source map show through.
    protected static Map<Long, GsonBacklogResponse> convertToGsonBacklogResponseMap(
        Map<Long, BacklogResponse> mapSolutionsByPlan, CustomFieldValueTransformer customFieldValueTransformer )
    {
        return Maps.transformValues( mapSolutionsByPlan, ( BacklogResponse backlogResponse ) ->
        {
            List<GsonIssue> gsonIssues = backlogResponse.getIssues().stream().map(
                GsonIssue.to( customFieldValueTransformer ) ).collect( Collectors.toList() );

            // Filtering uses the plan's calculation response; when it is empty,
            // GsonBacklogResponse stores null for the calculation.
            Optional<GsonCalculationJobResult> calculation =
                GsonCalculationJobResult.createFilteredResponse( backlogResponse.getCalculationResponse() );

            Collection<GsonVersionWithProjectId> gsonVersions = backlogResponse.getOrderKeyAwareVersions().stream().map(
                GsonVersionWithProjectId.TO_GSON ).collect( Collectors.toList() );
            GsonArrayList<GsonVersionWithProjectId> planVersions = new GsonArrayList<>( gsonVersions );

            Collection<GsonProject> gsonProjects = backlogResponse.getJiraProjects().stream().map(
                GsonProject.TRANSFORMATION ).collect( Collectors.toList() );
            GsonArrayList<GsonProject> projects = new GsonArrayList<>( gsonProjects );

            // A plan version that toOptionalId reports as absent becomes null in the nullable
            // portfolioPlanVersion field.
            Long portfolioPlanVersion =
                PortfolioPlanVersion.toOptionalId( backlogResponse.getCalculationResponse().getPortfolioPlanVersion() ).orElse( null );

            // Program responses always carry an empty dependency-issue list. Unlike the
            // single-plan get, they fill in plan versions and projects.
            return new GsonBacklogResponse( gsonIssues, new ArrayList<>(), backlogResponse.getHasMore(),
                                            calculation, planVersions, projects, portfolioPlanVersion );
        } );
    }

    // Handles POST on /backlog itself, with no sub-path.
    @POST
    @PortfolioPlanPermissions
    public Response get( final GsonBacklogRequest gsonBacklogRequest ) throws Exception
    {
        LOGGER.trace( "Backlog request: plan: %s, scenario: %s", gsonBacklogRequest.getPlanId(),
                      gsonBacklogRequest.getScenarioId() );
        LOGGER.trace( "GsonIssueFilter: filter: %s",
                      GSON_JSON_TRANSFORMER.toJson( gsonBacklogRequest.getFilter() ) );

        // The scenario, data configuration and filter all come from the same request object.
        final CalculationAwareIssueServiceResponse issues =
            issueService.getIssues( gsonBacklogRequest.getScenario(),
                                    gsonBacklogRequest.toDataConfiguration(),
                                    gsonBacklogRequest.toIssueFilter() );

        // Analytics are published from the raw service response, before any conversion.
        analyticsService.publish( issues );
        // Raw domain values are logged here so they can be compared with the converted values that
        // traceLogIssueValues logs below.
        final String message = issues.getIssues().stream().map(
            i -> String.format(
                "key: %s, issueLinks: %s, baselineStart: %s, baselineEnd: %s",
                i.getIssueKey(), i.getIssueLinks(), i.getValues().getBaselineStart().getValue(),
                i.getValues().getBaselineEnd().getValue() ) ).collect(Collectors.joining( "%n", "Issues: %n", "" ));
        LOGGER.trace( message );
        final List<GsonIssue> retValIssues =
            issues.getIssues().stream().map( GsonIssue.to( customFieldValueTransformer ) ).collect(
                Collectors.toList() );
        // Dependency issues go through the same custom field transformer as the main issues.
        final List<GsonIssue> retvalDependencyIssues =
            issues.getDependencyIssues().stream()
                .map( GsonIssue.to( customFieldValueTransformer ) )
                .collect( Collectors.toList() );
        final StringBuilder message2 = new StringBuilder( "Issues after transformation:" );
        traceLogIssueValues( retValIssues, message2 );
        final StringBuilder message3 = new StringBuilder( "Dependency issues after transformation:" );
        traceLogIssueValues( retvalDependencyIssues, message3 );
        // The filtered calculation is derived from the whole service response; an empty Optional
        // ends up as a null calculationResult.
        final Optional<GsonCalculationJobResult>
            gsonCalc = GsonCalculationJobResult.createFilteredResponse( issues );
        final Long portfolioPlanVersion =
            PortfolioPlanVersion.toOptionalId( issues.getPortfolioPlanVersion() ).orElse( null );
        // This five-argument constructor leaves planVersions and projects as empty lists.
        GsonBacklogResponse gsonBacklogResponse = new GsonBacklogResponse(
            retValIssues, retvalDependencyIssues, issues.hasMore(), gsonCalc, portfolioPlanVersion );

        return Responses.ok( gsonBacklogResponse );
    }

    // Appends one line per issue to the builder passed in and writes a single trace entry at the
    // end. An empty list logs only the header, and a null issue-links value is counted as 0 links.
    private void traceLogIssueValues( final List<GsonIssue> retValIssues,
                                      final StringBuilder message2 )
    {
        for ( GsonIssue i : retValIssues )
        {
            message2.append( String.format( "%nid: %s, key: %s,", i.getId(), i.getIssueKey() ) );

            message2.append( String.format(
                " baselineStart: %s, baselineEnd: %s, team: %s, issueLinks length: %s ",
                i.getValues().getBaselineStart().getValue(),
                i.getValues().getBaselineEnd().getValue(),
                i.getValues().getTeam().getValue(),
                i.getValues().getIssueLinks().getValue() != null ?
                    ( i.getValues().getIssueLinks().getValue() ).size() : 0 ) );
        }
        LOGGER.trace( message2.toString() );
    }

    @GET
    @Path ( "/history" )
    @PortfolioPlanPermissions ( origin = IdOrigin.QUERY_PARAM, originParameterName = "planId" )
    public Response getHistoricalIssues( @QueryParam ( "planId" ) long planId,
                                         @QueryParam ( "scenarioId" ) long scenarioId,
                                         @QueryParam ( "includeCompletedSince" )
                                         long includeCompletedSince ) throws Exception
    {
        // The scenario is built from the query ids, and includeCompletedSince is passed through
        // unchanged.
        final IssueServiceResponse serviceResponse =
            issueService.getHistoricalIssues( new DefaultScenario( scenarioId, planId ),
                                              includeCompletedSince );

        final List<GsonHistoricalIssue> jsonIssues =
            serviceResponse.getIssues().stream().map( GsonHistoricalIssue.TO_GSON ).collect( Collectors.toList() );
        final GsonHistoricalIssuesResponse gsonHistoricalIssuesResponse =
            new GsonHistoricalIssuesResponse( jsonIssues );

        return Responses.ok( gsonHistoricalIssuesResponse );
    }

    @POST
    @Path ( "/hiddenIssues" )
    @PortfolioPlanPermissions
    public Response getHiddenIssues( final GsonHiddenIssuesRequest gsonHiddenIssuesRequest ) throws Exception
    {
        // Only the issue ids named in the request are looked up for the scenario, and each result
        // is converted to a stub.
        final List<IssueStub> issues =
            issueService.getHiddenIssues( gsonHiddenIssuesRequest.getScenario(), gsonHiddenIssuesRequest.getIssueIds() );
        final List<GsonIssueStub> retValIssues = issues.stream().map( GsonIssueStub.TRANSFORMATION ).collect( Collectors.toList() );
        GsonHiddenIssuesResponse gsonHiddenIssuesResponse = new GsonHiddenIssuesResponse( retValIssues );

        return Responses.ok( gsonHiddenIssuesResponse );
    }

    @POST
    @Path ( "/analyse" )
    @PortfolioPlanPermissions
    public Response analyse(
        final GsonBacklogAnalysisRequest request) throws Exception
    {
        // Uses the same configuration and filter as the backlog call plus one issue key. The
        // result is a Set, so the order of the JSON array follows the set's iteration order.
        Set<IssueAnalysisResult> result =
            issueService.analyse( request.getScenario(),
                                  request.toDataConfiguration(),
                                  request.toIssueFilter(),
                                  request.getIssueKey() );
        GsonArrayList<GsonDocumentQueryAnalysisResult>
            gson = GsonLists.newArrayList( result.stream().map(
            GsonDocumentQueryAnalysisResult.TO_GSON ).collect( Collectors.toList() ) );
        return Responses.ok( gson );

    }
}

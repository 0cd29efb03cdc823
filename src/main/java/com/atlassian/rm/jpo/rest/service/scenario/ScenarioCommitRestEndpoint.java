/*
 * Returns, from one POST call, a scenario's change metadata together with the scenario's issues
 * and merged issue links, all in Gson form. The Gson request is converted once into a system
 * request, and that request's scenario drives the metadata lookup, the issue query and the link
 * lookup. Each result is mapped to its Gson type, and the three are bundled into one
 * GsonCommitList that is returned with status 200.
 */
package com.atlassian.rm.jpo.rest.service.scenario;

import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.atlassian.rm.jpo.core.issuelink.IssueLinkService;
import com.atlassian.rm.jpo.core.scenario.ScenarioCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioCommitListRequest;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.jpo.issueloading.IssueServiceProxy;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.backlog.GsonIssue;
import com.atlassian.rm.jpo.rest.service.issuelinks.GsonMergedIssueLink;
import com.atlassian.rm.jpo.rest.service.scenario.commit.GsonCommitList;
import com.atlassian.rm.jpo.rest.service.scenario.commit.GsonScenarioCommitListRequest;
import com.atlassian.rm.jpo.rest.service.scenario.commit.GsonScenarioMetaData;
import com.atlassian.rm.jpo.rest.service.scenario.commit.ScenarioChangeEntryTransformer;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path("/scenarios/commit")
@Component("com.atlassian.rm.jpo.rest.service.scenario.ScenarioCommitRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class ScenarioCommitRestEndpoint
{
    /**
     * Supplies, through get(), the issue service that loads the scenario's issues for the
     * response.
     */
    private final IssueServiceProxy issueServiceProxy;
    private final IssueLinkService issueLinkService;
    private final ScenarioCommitService scenarioCommitService;
    /**
     * Turns the collector-keyed change map into nested string-keyed maps of GsonScenarioMetaData.
     */
    private final ScenarioChangeEntryTransformer changeMapTransformer;
    /**
     * Handed to GsonIssue.to so that custom field values on each issue are converted into their
     * REST form.
     */
    private final CustomFieldValueTransformer customFieldValueTransformer;

    @Inject
    public ScenarioCommitRestEndpoint(
            final IssueServiceProxy issueServiceProxy,
            final IssueLinkService issueLinkService,
            final ScenarioCommitService scenarioCommitService,
            final ScenarioChangeEntryTransformer changeMapTransformer,
            final CustomFieldValueTransformer customFieldValueTransformer)
    {
        this.issueServiceProxy = issueServiceProxy;
        this.issueLinkService = issueLinkService;
        this.scenarioCommitService = scenarioCommitService;
        this.changeMapTransformer = changeMapTransformer;
        this.customFieldValueTransformer = customFieldValueTransformer;
    }

    @POST
    @PortfolioPlanPermissions
    /**
     * Get the change list for a specific scenario: the change meta data together with the scenario's issues
     * and merged issue links.
     *
     * @param gsonRequest request for a specific scenario
     * @return a well-formed response
     * @throws Exception if anything went wrong
     */
    public Response getChangeList(final GsonScenarioCommitListRequest gsonRequest) throws Exception
    {
        final ScenarioCommitListRequest request = gsonRequest.toSystemRequest();
        // Changes come grouped by the ScenarioChangeCollector class that found them, with each
        // group holding meta-aware scenario entities.
        final Map<Class<? extends ScenarioChangeCollector>, Collection<MetaAwareScenarioEntity>> changes = scenarioCommitService.getChangeMetaData(request);
        final GsonHashMap<String, GsonHashMap<String, GsonScenarioMetaData>> metaData = changeMapTransformer.transformMetaData(changes);

        // The query is limited to scenario data. It also returns completed and deleted issues and
        // all versions, so issues that a change touches appear even in those states. Calculation
        // data is not loaded, since this response does not use it.
        final IssueServiceResponse issues = issueServiceProxy.get().getIssues(
                request.getScenario(),
                IssueQueryDataConfigurationBuilder.builder()
                        .setScenarioOnly(true)
                        .setIncludeCompleted(true)
                        .setIncludeDeleted(true)
                        .setIncludeAllVersions(true)
                        .setIncludeCalculationData(false)
                        .build(),
                IssueQueryFilterBuilder.builder().build());
        // Links are fetched separately from the issue query, for the same scenario taken from the
        // converted request.
        final List<MergedIssueLink> mergedScenarioIssueLinks = issueLinkService.getMergedScenarioIssueLinks(request.getScenario());

        // The stream maps each loaded issue to a GsonIssue in the order the issue service returned
        // it.
        final GsonArrayList<GsonIssue> gsonIssues = GsonLists.newArrayList(
                issues.getIssues().stream()
                        .map(GsonIssue.to(customFieldValueTransformer))
                        .collect(Collectors.toList()));
        final GsonArrayList<GsonMergedIssueLink> gsonIssueLinks = GsonLists.newArrayList(
                mergedScenarioIssueLinks.stream()
                        .map(GsonMergedIssueLink.TO_GSON)
                        .collect(Collectors.toList()));

        // Metadata, issues and links are independent parts of the payload, and the client relates
        // them itself.
        final GsonCommitList response = new GsonCommitList(metaData, gsonIssues, gsonIssueLinks);
        return Response.ok(response).build();
    }
}

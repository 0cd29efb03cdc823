/*
 * Turns a RestructurePlanRequest into one VoidAction that reshapes a plan's scope in a fixed
 * order. It checks that the plan exists, adds and removes issue sources, writes the exclusion
 * settings on one connection, then excludes and re-includes single issues. create only builds the
 * lambda. Nothing is read or written until the caller runs the action with a registry, and the
 * request is read at that moment.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.persistence.transaction.VoidAction;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.core.issuesource.AddRemoveIssueSourcesRequest;
import com.atlassian.rm.jpo.core.issuesource.CreateIssueSourceRequest;
import com.atlassian.rm.jpo.core.issuesource.IssueSourceService;
import com.atlassian.rm.jpo.core.issuetypes.ExcludedIssueTypePersistence;
import com.atlassian.rm.jpo.core.status.ExcludedStatusPersistence;
import com.atlassian.rm.jpo.core.statuscategory.ExcludedStatusCategoryPersistence;
import com.atlassian.rm.jpo.core.version.ExcludedVersionPersistence;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.plan.RestructurePlanActionFactory")
public class RestructurePlanActionFactory
{
    // Used only for the existence check, which comes before every write.
    private final PlanPersistence planPersistence;
    private final IssueSourceService issueSourceService;
    private final ExcludedVersionPersistence excludedVersionPersistence;
    private final ExcludedIssueTypePersistence excludedIssueTypePersistence;
    private final ExcludedStatusPersistence excludedStatusPersistence;
    private final ExcludedStatusCategoryPersistence excludedStatusCategoryPersistence;
    // Makes the handlers for single-issue exclusion and re-inclusion, each passed to its own
    // registry.run.
    private final PlanExcludeIssuesHandlerFactory planExcludeIssuesHandlerFactory;

    @Autowired
    public RestructurePlanActionFactory(final PlanPersistence planPersistence, final IssueSourceService issueSourceService,
                                        final ExcludedVersionPersistence excludedVersionPersistence,
                                        final ExcludedIssueTypePersistence excludedIssueTypePersistence,
                                        final ExcludedStatusPersistence excludedStatusPersistence,
                                        final ExcludedStatusCategoryPersistence excludedStatusCategoryPersistence,
                                        final PlanExcludeIssuesHandlerFactory planExcludeIssuesHandlerFactory)
    {
        this.planPersistence = planPersistence;
        this.issueSourceService = issueSourceService;
        this.excludedVersionPersistence = excludedVersionPersistence;
        this.excludedIssueTypePersistence = excludedIssueTypePersistence;
        this.excludedStatusPersistence = excludedStatusPersistence;
        this.excludedStatusCategoryPersistence = excludedStatusCategoryPersistence;
        this.planExcludeIssuesHandlerFactory = planExcludeIssuesHandlerFactory;
    }

    /**
     * @throws IllegalArgumentException from the action, if the plan does not exist
     */
    public VoidAction create(final RestructurePlanRequest request)
    {
        // Read once when the action is made, so all steps below work on the same plan id.
        final long planId = request.getPlanId();
        return registry -> {
            // An unknown plan stops the action with IllegalArgumentException before any issue
            // source or exclusion is touched.
            if (!planPersistence.planExists(planId))
            {
                throw new IllegalArgumentException("No plan with id " + planId);
            }
            final List<CreateIssueSourceRequest> creations = new ArrayList<>();
            // The map keys are dropped and only the descriptions are used, in the map's order; two
            // keys with equal descriptions still give two creation requests.
            for (IssueSourceDescription description : request.getAddIssueSources().values())
            {
                creations.add(new CreateIssueSourceRequest(planId, description));
            }
            // Additions and deletions go to the issue source service in one request, outside
            // registry.run and without the connection used below.
            issueSourceService.addRemoveIssueSources(
                    new AddRemoveIssueSourcesRequest(planId, creations, request.getDeleteIssueSources()));

            registry.run(connection -> {
                // Versions are always written, so an empty list replaces the current ones with
                // none. The other three kinds are written only when present, and an empty Optional
                // keeps what is stored.
                excludedVersionPersistence.setExcludedVersions(connection, planId, request.getExcludedVersions());
                if (request.getExcludedIssueTypes().isPresent())
                {
                    excludedIssueTypePersistence.setExcludedIssueTypes(request.getExcludedIssueTypes().get(), planId, connection);
                }
                if (request.getExcludedStatuses().isPresent())
                {
                    excludedStatusPersistence.setExcludedStatuses(request.getExcludedStatuses().get(), planId, connection);
                }
                if (request.getExcludedStatusCategories().isPresent())
                {
                    excludedStatusCategoryPersistence.setExcludedStatusCategories(
                            request.getExcludedStatusCategories().get(), planId, connection);
                }
            });

            // Both issue steps run after the exclusion settings, the exclude handler before the
            // re-include handler.
            registry.run(planExcludeIssuesHandlerFactory.createExcludeHandler(planId, request.getExcludeIssues()));
            registry.run(planExcludeIssuesHandlerFactory.createReincludeHandler(planId, request.getReincludeIssues()));
        };
    }
}

/*
 * Handles the GET request that opens a plan page and turns it into a result name that selects the
 * view. Checks for readiness, Jira authorization and dependencies run first. The plan id parameter
 * is then parsed and checked for existence and view permission. A request without a usable
 * scenario id is redirected to the same URL with the plan's last-viewed or default scenario. A
 * valid scenario id loads the plan information, records the visit and tags the request for
 * tracking. The checked lookup failures thrown along the way are mapped to their own result names
 * instead of propagating.
 */
package com.atlassian.rm.jpo.plugin.views.plan.view.standard;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.rm.common.env.cache.EnvironmentCacheFactory;
import com.atlassian.rm.common.plugin.views.common.velocity.VelocityAccess;
import com.atlassian.rm.jpo.basics.issuesource.ProjectLimitExceededException;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioNotFoundException;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.scenario.ScenarioService;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.plugin.recentlyvisited.enricher.LastViewedScenarioByPlanPersistence;
import com.atlassian.rm.jpo.plugin.views.common.authorization.ViewPreflightChecksComponent;
import com.atlassian.rm.jpo.plugin.views.common.data.ParameterProvider;
import com.atlassian.rm.jpo.plugin.views.common.data.PlanNotFoundException;
import com.atlassian.rm.jpo.plugin.views.common.recentlyviewed.RecentlyViewedComponent;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanAuthorizationComponent;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformation;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformationComponent;
import com.atlassian.rm.jpo.plugin.views.plan.common.PlanViewAuthorizationResult;
import com.atlassian.rm.jpo.plugin.views.plan.view.common.PlanTitleProvider;

import java.util.Optional;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings ({ "UnusedDeclaration", "FieldCanBeLocal" })
public class PlanView extends JiraWebActionSupport
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PlanView.class);

    private final ViewPreflightChecksComponent viewPreflightChecksComponent;
    private final ParameterProvider parameterProvider;
    private final RecentlyViewedComponent recentlyViewedComponent;
    private final CachedPlanAuthorizationComponent authorizationComponent;
    private final EnvironmentCacheFactory environmentCacheFactory;
    private final PlanService planService;
    private final CachedPlanInformationComponent cachedPlanInformationComponent;
    private final ScenarioService scenarioService;
    private final LastViewedScenarioByPlanPersistence lastViewedScenarioByPlanPersistence;
    private final EnvironmentFeatureService environmentFeatureService;

    // Takes every collaborator by constructor injection and only stores it; no service is called
    // until execute runs.
    public PlanView(
            ViewPreflightChecksComponent viewPreflightChecksComponent,
            ParameterProvider parameterProvider,
            RecentlyViewedComponent recentlyViewedComponent,
            CachedPlanAuthorizationComponent authorizationComponent,
            EnvironmentCacheFactory environmentCacheFactory,
            ScenarioService scenarioService,
            PlanService planService,
            CachedPlanInformationComponent cachedPlanInformationComponent,
            LastViewedScenarioByPlanPersistence lastViewedScenarioByPlanPersistence,
            EnvironmentFeatureService environmentFeatureService)
    {
        this.viewPreflightChecksComponent = viewPreflightChecksComponent;
        this.parameterProvider = parameterProvider;
        this.recentlyViewedComponent = recentlyViewedComponent;
        this.authorizationComponent = authorizationComponent;
        this.environmentCacheFactory = environmentCacheFactory;
        this.scenarioService = scenarioService;
        this.planService = planService;
        this.cachedPlanInformationComponent = cachedPlanInformationComponent;
        this.lastViewedScenarioByPlanPersistence = lastViewedScenarioByPlanPersistence;
        this.environmentFeatureService = environmentFeatureService;
    }

    // The annotation restricts this action to GET, and the body delegates unchanged, so the
    // inherited flow runs under that rule.
    @Override
    @SupportedMethods (RequestMethod.GET)
    protected String doExecute() throws Exception
    {
        return super.doExecute();
    }

    // Each early return names a view result. The order matters: Jira-level authorization and
    // dependencies are checked before any request parameter is read, and the plan must exist
    // before its permissions are requested.
    public String execute() throws Exception
    {
        // Called first, before any early return, so every outcome of this request comes after the
        // signal.
        environmentCacheFactory.signalNewRequest();

        // When the plugin is not ready, the empty result name is returned at once, without the
        // authorization or dependency checks.
        if (!viewPreflightChecksComponent.isReady())
        {
            LOGGER.info("plugin not ready");
            return "";
        }

        if (!authorizationComponent.isAuthorizedInJira())
        {
            return "permissionviolation";
        }
        if (!viewPreflightChecksComponent.areDependenciesSatisfied())
        {
            return "dependencymissing";
        }

        final Optional<String> rawPlanId = parameterProvider.getPlanIdHttpParameter(getHttpRequest());

        if (!rawPlanId.isPresent())
        {
            return "plan-not-found";
        }

        try
        {
            // Non-numeric text such as "abc", or digits too large for a long, make parseLong throw
            // NumberFormatException, which the catch below turns into plan-not-found.
            final long planId = Long.parseLong(rawPlanId.get());

            if (!planService.exists(planId, true))
            {
                return "plan-not-found";
            }
            final PlanViewAuthorizationResult authorizationResult = authorizationComponent.getAuthorization(planId);

            if (!authorizationResult.hasViewPermissions())
            {
                return "no-plan-permission";
            }

            // An absent or non-digit sid yields empty and leads to the redirect. Digits naming an
            // unknown scenario throw ScenarioNotFoundException, which ends in scenario-not-found.
            Optional<Long> optScenarioId = getExistingScenarioIdParam();
            if (!optScenarioId.isPresent())
            {
                // getRequestURL excludes the query string, so the redirect rebuilds it with only
                // the plan id and the chosen scenario. For example, plan 7 with last-viewed
                // scenario 12 redirects to ...?id=7&sid=12, and the follow-up request then passes
                // this branch.
                return getRedirect(getHttpRequest().getRequestURL().toString() + "?id=" + planId + "&sid=" + getDefaultScenario(planId));
            }

            final CachedPlanInformation planInformation = cachedPlanInformationComponent.load(planId, optScenarioId.get());
            // The visit is recorded with the scenario id taken from the loaded information, before
            // the version check, so manual plans are recorded too.
            recentlyViewedComponent.addRecentlyVisited(planId, planInformation.getScenarioId());

            // Only a plan whose version is present and equals Portfolio3 gets manual-plan; a plan
            // with no version falls through to success.
            if (planInformation.getPlan().getPortfolioPlanVersion().isPresent() && planInformation.getPlan().getPortfolioPlanVersion().get() == PortfolioPlanVersion.Portfolio3)
            {
                return "manual-plan";
            }
        }
        catch (final NumberFormatException nfe)
        {
            LOGGER.warn("Unexpected plan ID '{}'.", rawPlanId);
            return "plan-not-found";
        }
        catch (final ProjectLimitExceededException e)
        {
            return "projectlimitexceeded";
        }
        catch (final PlanNotFoundException e)
        {
            return "plan-not-found";
        }
        catch (ScenarioNotFoundException e)
        {
            return "scenario-not-found";
        }

        // Reached only when no branch above returned, so only successful loads are tagged.
        viewPreflightChecksComponent.tagCurrentRequestForMauTracking();

        return "success";
    }

    // isDigits rejects signs and decimal points, so sid=-3 or sid=1.5 count as absent and cause a
    // redirect rather than scenario-not-found.
    public Optional<Long> getExistingScenarioIdParam() throws Exception
    {
        final Optional<String> optScenarioString = parameterProvider.getScenarioIdHttpParameter(getHttpRequest());

        if (optScenarioString.isPresent() && NumberUtils.isDigits(optScenarioString.get()))
        {
            final long scenarioId = Long.parseLong(optScenarioString.get());

            if (scenarioService.exists(scenarioId))
            {
                return Optional.of(scenarioId);
            }

            throw new ScenarioNotFoundException();
        }

        return Optional.empty();
    }

    // Prefers the scenario last viewed in this plan and falls back to the plan's default scenario
    // only when none is stored. The asserts state that one of the two lookups yields a value.
    private Long getDefaultScenario(long planId) throws Exception
    {
        Optional<Long> scenarioId = lastViewedScenarioByPlanPersistence.getLastViewedScenario(planId);
        if(!scenarioId.isPresent())
        {
            Optional<Scenario> scenario = scenarioService.getDefaultScenario(planId);
            assert scenario.isPresent();
            scenarioId = Optional.of(scenario.get().getScenarioId());
        }
        assert scenarioId.isPresent();
        return scenarioId.get();
    }

    // Read by the Velocity template. The title comes from cachedPlanInformationComponent, on which
    // execute calls load before it can return success or manual-plan.
    @SuppressWarnings ("UnusedDeclaration")
    @VelocityAccess
    public String getPageTitle()
    {
        return PlanTitleProvider.getPlanTitle(cachedPlanInformationComponent);
    }

}

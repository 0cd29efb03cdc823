/*
 * Commits scenario issue changes to the environment's issues by running create, delete and update
 * actions inside the transaction registry handed in for each call. When a create or update comes
 * back invalid, the values that failed are written back into the scenario. First any scenario row
 * for the item key is deleted, and a failure there is ignored. Then an update carrying only the
 * failed properties is applied, and the stored scenario issue is read back and returned with the
 * combined operation result. Updates first load the plan so its excluded versions can be passed to
 * the update action. Exceptions go to an issue-specific handler, with the base handler as
 * fallback.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plantheme.PlanThemePersistence;
import com.atlassian.rm.jpo.core.rank.DefaultIssueDomainKeyRankService;
import com.atlassian.rm.jpo.core.rank.ScenarioIssueRankService;
import com.atlassian.rm.jpo.core.scenario.common.BaseRankableScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.BaseScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.issue.data.DefaultScenarioIssueDescriptionBuilder;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;
import com.atlassian.rm.jpo.core.scenario.issue.labels.commit.ScenarioIssueLabelCommitAction;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.IssueCreateResult;
import com.atlassian.rm.jpo.env.issues.IssueServiceError;
import com.atlassian.rm.jpo.env.issues.IssueUpdateResult;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.properties.EnvironmentPropertyService;
import com.atlassian.rm.jpo.issueloading.IssuePostCommitServiceProxy;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under an explicit bean name equal to the fully qualified class name, and typed to
 * scenario issues paired with environment Issue objects.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueCommitService")
public class ScenarioIssueCommitService extends BaseRankableScenarioEntityCommitService<ScenarioIssue, Issue>
{
    // Used for debug traces while storing failing properties and for an error log when custom
    // field values cannot be transformed.
    private static final Log LOGGER = Log.with(ScenarioIssueCommitService.class);

    private final PlanThemePersistence planThemePersistence;
    private final EnvironmentIssueService environmentIssueService;
    private final EnvironmentIssuePropertyService environmentIssuePropertyService;
    private final EnvironmentIssueTypeService environmentIssueTypeService;
    private final EnvironmentCustomFieldService environmentCustomFieldService;
    // Kept here as well as in the base class because failing properties are deleted, updated and
    // read back directly through it.
    private final ScenarioIssuePersistence scenarioIssuePersistence;
    private final PlanService planService;
    private final ScenarioIssueAssigneeAction scenarioIssueAssigneeAction;
    private final ScenarioIssueSprintAction scenarioIssueSprintAction;
    private final ScenarioIssueLabelCommitAction scenarioIssueLabelCommitAction;
    private final ScenarioIssueCustomFieldAction scenarioIssueCustomFieldAction;
    private final ScenarioIssueBaselineDatesAction scenarioIssueBaselineDatesAction;
    private final ScenarioIssueResourcesAction scenarioIssueResourcesAction;
    private final EnvironmentPropertyService environmentPropertyService;
    private final IssuePostCommitServiceProxy issuePostCommitServiceProxy;
    private final EnvironmentIssueLinkService environmentIssueLinkService;

    // Most collaborators are only stored so they can be handed to the create and update actions,
    // which are built fresh on every call. The custom field action is injected as its default
    // implementation but held through the interface type.
    @Autowired
    public ScenarioIssueCommitService(TransactionHandler transactionHandler,
            DefaultIssueDomainKeyRankService issueDomainKeyRankService,
            ScenarioEntityChangeSequenceService changeSequenceService,
            ScenarioIssuePersistence scenarioIssuePersistence, PlanThemePersistence planThemePersistence,
            EnvironmentIssueService environmentIssueService,
            EnvironmentIssuePropertyService environmentIssuePropertyService,
            EnvironmentIssueTypeService environmentIssueTypeService,
            EnvironmentCustomFieldService environmentCustomFieldService,
            ScenarioIssueChangeCollector scenarioIssueChangeCollector,
            PlanService planService,
            final ScenarioIssueAssigneeAction scenarioIssueAssigneeAction,
            final ScenarioIssueSprintAction scenarioIssueSprintAction,
            final ScenarioIssueLabelCommitAction scenarioIssueLabelCommitAction,
            final DefaultScenarioIssueCustomFieldAction scenarioIssueCustomFieldAction,
            final ScenarioIssueBaselineDatesAction scenarioIssueBaselineDatesAction,
            final EnvironmentPropertyService environmentPropertyService,
            final IssuePostCommitServiceProxy issuePostCommitServiceProxy,
            final ScenarioIssueRankService scenarioIssueRankService,
            final ScenarioIssueResourcesAction scenarioIssueResourcesAction,
            final EnvironmentIssueLinkService environmentIssueLinkService)
    {
        // The same persistence object fills five persistence roles of the base class. The change
        // collector and the rank services are passed only to the base class and are not kept here.
        super(transactionHandler, changeSequenceService, scenarioIssuePersistence, scenarioIssuePersistence,
                scenarioIssuePersistence, scenarioIssuePersistence, scenarioIssuePersistence, issueDomainKeyRankService,
                scenarioIssueChangeCollector, scenarioIssueRankService
        );
        this.environmentIssueService = environmentIssueService;
        this.environmentIssuePropertyService = environmentIssuePropertyService;
        this.environmentIssueTypeService = environmentIssueTypeService;
        this.environmentCustomFieldService = environmentCustomFieldService;
        this.scenarioIssuePersistence = scenarioIssuePersistence;
        this.planThemePersistence = planThemePersistence;
        this.planService = planService;
        this.scenarioIssueAssigneeAction = scenarioIssueAssigneeAction;
        this.scenarioIssueSprintAction = scenarioIssueSprintAction;
        this.scenarioIssueLabelCommitAction = scenarioIssueLabelCommitAction;
        this.scenarioIssueCustomFieldAction = scenarioIssueCustomFieldAction;
        this.scenarioIssueBaselineDatesAction = scenarioIssueBaselineDatesAction;
        this.environmentPropertyService = environmentPropertyService;
        this.issuePostCommitServiceProxy = issuePostCommitServiceProxy;
        this.scenarioIssueResourcesAction = scenarioIssueResourcesAction;
        this.environmentIssueLinkService = environmentIssueLinkService;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        return ScenarioEntityTargetType.Issue;
    }

    // Creates the environment issue and returns its id as the item key. If the create reports
    // failed properties, it also returns the scenario entity that now holds those values.
    @Override
    protected BaseScenarioEntityCommitService.AddResult add(Registry transactionRegistry, final ScenarioIssue entity,
                                                            final Scenario scenario)
            throws Exception
    {
        // The create action runs inside the transaction registry. Its result is valid only when it
        // collected no error reasons.
        IssueCreateResult issueCreateResult = transactionRegistry.run(
                new ScenarioIssueCreateAction(scenario, entity, environmentIssueService, environmentIssuePropertyService,
                        environmentIssueTypeService, environmentCustomFieldService, planThemePersistence,
                        scenarioIssueAssigneeAction, scenarioIssueSprintAction, scenarioIssueLabelCommitAction,
                        scenarioIssueCustomFieldAction, scenarioIssueBaselineDatesAction,
                        scenarioIssueResourcesAction, environmentPropertyService, issuePostCommitServiceProxy,
                        environmentIssueLinkService)
        );
        FailingPropertiesResult scenarioEntity;
        // Even on an invalid result the created id is used, so the failing values are stored
        // against the new issue's key rather than the entity's own key.
        if (!issueCreateResult.isValid())
        {
            // For example, a created id of 10042 makes the scenario changes go to item key
            // "10042".
            final Long issueId = issueCreateResult.createdIssueId();
            scenarioEntity = createScenarioChangesForFailingProperties(transactionRegistry, scenario,
                    String.valueOf(issueId), entity, issueCreateResult.getErrorDetails().get().getReasons()
            );
        }
        else
        {
            // With no failures there is no scenario entity to return and the operation result
            // stays empty.
            scenarioEntity = new FailingPropertiesResult(Optional.empty(), ScenarioOperationResult.empty());
        }
        // The decimal form of the created id is the same key used for the failing properties
        // above.
        final String itemKey = String.valueOf(issueCreateResult.createdIssueId());

        // The anonymous result only exposes values already computed, so reading it later does no
        // further work.
        return new AddResult()
        {
            @Override
            public String getItemKey()
            {
                return itemKey;
            }

            @Override
            public ScenarioOperationResult getOperationResult()
            {
                return scenarioEntity.getOperationResult();
            }

            @Override
            public Optional<ScenarioEntity> getScenarioEntity()
            {
                return scenarioEntity.getEntity();
            }

        };
    }

    // Runs the delete action in the registry and always reports an empty operation result,
    // whatever the action did.
    @Override
    protected ScenarioOperationResult delete(Registry transactionRegistry, final ScenarioIssue entity,
                                             final Scenario scenario)
            throws Exception
    {
        transactionRegistry.run(
                new ScenarioIssueDeleteAction(entity, scenario, environmentIssuePropertyService)
        );

        return ScenarioOperationResult.empty();
    }

    // Mirrors add, except that an invalid result stores failing properties under the entity's
    // existing item key instead of a newly created id.
    @Override
    protected UpdateResult update(Registry transactionRegistry, final ScenarioIssue entity, final Scenario scenario)
            throws Exception
    {
        // This is loaded before the update action runs. A missing plan throws here, so no
        // environment update is attempted.
        final Set<Long> excludedVersions = getExcludedVersions(scenario);
        IssueUpdateResult issueUpdateResult = transactionRegistry.run(
                new ScenarioIssueUpdateAction(scenario, entity, excludedVersions, environmentIssueService,
                        environmentIssuePropertyService, environmentIssueTypeService, environmentCustomFieldService,
                        planThemePersistence, scenarioIssueAssigneeAction, scenarioIssueSprintAction,
                        scenarioIssueLabelCommitAction, scenarioIssueCustomFieldAction,
                        scenarioIssueBaselineDatesAction, scenarioIssueResourcesAction, environmentPropertyService,
                        issuePostCommitServiceProxy, environmentIssueLinkService)
        );
        FailingPropertiesResult scenarioEntity;
        // Invalid means the update reported one or more error reasons. Only the properties named
        // by those reasons are kept in the scenario.
        if (!issueUpdateResult.isValid())
        {
            scenarioEntity = createScenarioChangesForFailingProperties(transactionRegistry, scenario,
                    entity.getItemKey(), entity, issueUpdateResult.getErrorDetails().get().getReasons()
            );
        }
        else
        {
            scenarioEntity = new FailingPropertiesResult(Optional.empty(), ScenarioOperationResult.empty());
        }

        return new UpdateResult()
        {
            @Override
            public Optional<ScenarioEntity> getScenarioEntity()
            {
                return scenarioEntity.getEntity();
            }

            @Override
            public ScenarioOperationResult getOperationResult()
            {
                return scenarioEntity.getOperationResult();
            }
        };
    }

    // Loads the scenario's plan and returns its excluded version ids. It throws
    // PersistenceException when the plan cannot be found instead of returning an empty set.
    private Set<Long> getExcludedVersions(Scenario scenario)
            throws Exception
    {
        final Optional<DeepPlan> plan = planService.getPlan(scenario.getPlanId());
        if (!plan.isPresent())
        {
            throw new PersistenceException(String.format("could not load plan %s", scenario.getPlanId()));
        }

        return plan.get().getExcludedVersions();
    }

    // Delegates to the issue-specific handler first. If that handler throws, the original
    // exception, not the handler's, goes to the base implementation.
    @Override
    protected ScenarioCommitResult handleException(Exception exception, ScenarioOperationResult opResult)
    {
        try
        {
            return IssueScenarioEntityCommitExceptionHandler.getInstance().handleException(exception, opResult);
        }
        catch (Exception e)
        {
            return super.handleException(exception, opResult);
        }
    }

    // Rewrites the scenario row for itemKey so that it holds only the properties that failed to
    // commit, then reads it back. Returns that entity, or empty if it cannot be read, together
    // with the merged operation results.
    private FailingPropertiesResult createScenarioChangesForFailingProperties(Registry transactionRegistry,
            final Scenario scenario, final String itemKey, final ScenarioIssue entity,
            final Set<IssueServiceError.Reason> reasons) throws Exception
    {
        // The description is built outside the transaction, since it depends only on the entity
        // and the reasons.
        final DefaultScenarioIssueDescriptionBuilder descriptionBuilder = createScenarioIssueDescriptionBuilderForFailingProperties(entity, reasons);

        // Delete, update and read happen in one registry call so they share the same connection.
        return transactionRegistry.run(connection ->
        {
            ScenarioOperationResult operationResult = ScenarioOperationResult.empty();
            // A failed delete is treated as the row not existing yet, for example right after a
            // create, and does not stop the update below.
            try
            {
                LOGGER.debug("delete item: %s", itemKey);
                ScenarioOperationResult deleteOperationResult = scenarioIssuePersistence.delete(connection, scenario.getScenarioId(), itemKey);
                operationResult.incorporate(deleteOperationResult);
            }
            catch (final Exception e)
            {
                LOGGER.debug("delete failed - item not there");
            }

            // Applies a single-item update whose description carries only the failed properties.
            // For example, a VERSION_RELATION_FAILED reason stores just the version id.
            operationResult.incorporate(scenarioIssuePersistence.update(connection,
                    ScenarioIssueBatchUpdateTaskTaskWrapper.create(scenario,
                            new ScenarioIssueUpdateRequest(Lists.newArrayList(itemKey), descriptionBuilder.build()))));
            // Reads back what was stored, so the caller gets the persisted entity rather than the
            // in-memory description.
            final Optional<ScenarioIssue> scenarioIssue = scenarioIssuePersistence.get(connection,
                    scenario.getScenarioId(), itemKey);

            if (scenarioIssue.isPresent())
            {
                return new FailingPropertiesResult(Optional.of(scenarioIssue.get()), operationResult);
            }

            return new FailingPropertiesResult(Optional.empty(), operationResult);
        });
    }

    // Builds a description that copies from the entity only the properties named by the error
    // codes. Each reason adds its fields, and a repeated code sets the same values again. An empty
    // reason set yields an empty builder.
    @VisibleForTesting
    DefaultScenarioIssueDescriptionBuilder createScenarioIssueDescriptionBuilderForFailingProperties(
            ScenarioIssue entity, final Set<IssueServiceError.Reason> reasons)
    {
        final DefaultScenarioIssueDescriptionBuilder descriptionBuilder = DefaultScenarioIssueDescriptionBuilder.builder();
        ScenarioIssueDescription issueDescription = entity.getDescription();
        for (IssueServiceError.Reason errorReason : reasons)
        {
            switch (errorReason.getErrorCode())
            {
                case TEAM_RELATION_FAILED:
                    descriptionBuilder.setTeamKey(issueDescription.getTeamKey());
                    break;
                case RESOURCES_RELATION_FAILED:
                    descriptionBuilder.setResources(issueDescription.getResources());
                    break;
                case LABEL_ASSIGNMENT_FAILED:
                    descriptionBuilder.setLabels(issueDescription.getLabels());
                    break;
                case VERSION_RELATION_FAILED:
                    descriptionBuilder.setVersionId(issueDescription.getVersionId());
                    break;
                case STORYPOINTS_FIELD_NOT_CONFIGURED:
                    descriptionBuilder.setStoryPointsEstimate(issueDescription.getStoryPointsEstimate());
                    break;
                case THEME_RELATION_FAILED:
                    descriptionBuilder.setThemeId(issueDescription.getThemeId());
                    break;
                case DISTRIBUTION_RELATION_FAILED:
                    descriptionBuilder.setSkillDistribution(issueDescription.getSkillDistribution());
                    break;
                case PARENT_RELATION_FAILED:
                    descriptionBuilder.setParentId(issueDescription.getParentId());
                    break;
                case ORIGINAL_DISTRIBUTION_RELATION_FAILED:
                    descriptionBuilder.setOriginalSkillDistribution(issueDescription.getOriginalSkillDistribution());
                    break;
                case LATER_RELEASE_FAILED:
                    descriptionBuilder.setLaterRelease(issueDescription.getLaterRelease());
                    break;
                case ORIGINAL_STORYPOINTS_FAILED:
                    descriptionBuilder.setOriginalStoryPointsEstimate(issueDescription.getOriginalStoryPointsEstimate());
                    break;
                case BASELINE_START_FAILED:
                    descriptionBuilder.setBaselineStart(issueDescription.getBaselineStart());
                    break;
                case BASELINE_END_FAILED:
                    descriptionBuilder.setBaselineEnd(issueDescription.getBaselineEnd());
                    break;
                // A failed assignee relation keeps both the team key and the resources, the same
                // fields that the team and resources failures keep on their own.
                case ASSIGNEE_RELATION_FAILED:
                    descriptionBuilder.setTeamKey(issueDescription.getTeamKey());
                    descriptionBuilder.setResources(issueDescription.getResources());
                    break;
                case SPRINT_ASSIGNMENT_FAILED:
                    descriptionBuilder.setSprintId(issueDescription.getSprintId());
                    break;
                // With time tracking disabled, only estimates marked as changed are kept. If
                // neither estimate changed, this reason adds nothing.
                case JIRA_TIMETRACKING_DISABLED:
                    if (issueDescription.getTimeEstimate().isChanged())
                    {
                        descriptionBuilder.setTimeEstimate(issueDescription.getTimeEstimate());
                    }
                    if (issueDescription.getOriginalTimeEstimate().isChanged())
                    {
                        descriptionBuilder.setOriginalTimeEstimate(issueDescription.getOriginalTimeEstimate());
                    }
                    break;
                case COMPONENT_RELATION_FAILED:
                    descriptionBuilder.setComponents(issueDescription.getComponents());
                    break;
                // Keeps only the custom fields whose ids are listed in the reason. For example,
                // related ids {7} with fields {7, 9} keeps field 7 alone. No related ids means no
                // custom fields are kept.
                case CUSTOM_FIELD_NOT_CONFIGURED:
                    if (!errorReason.getRelatedIds().isEmpty())
                    {
                        descriptionBuilder.setCustomFields(
                                Maps.filterKeys(issueDescription.getCustomFields(),
                                        key -> errorReason.getRelatedIds().contains(key)));
                    }
                    break;
                // A transformation failure is only logged, and no custom field value is kept for
                // it.
                case CUSTOM_FIELD_FAILED_TRANSFORMATION:
                    LOGGER.error("Value transformation failed for the following custom field ids: %s.",
                            errorReason.getRelatedIds().toString());
                    break;
                case ISSUE_ASSIGNMENT_FAILED:
                    descriptionBuilder.setAssigneeId(issueDescription.getAssigneeId());
                    break;
                // Codes not listed above add no fields and are logged only at debug level.
                default:
                    LOGGER.debug(String.format("Unhandled error code: %s", errorReason.getErrorCode()));
            }
        }
        return descriptionBuilder;
    }

    // Pairs the optional scenario entity read back after storing failed properties with the
    // operation result from that write.
    private static class FailingPropertiesResult
    {
        private final Optional<ScenarioEntity> entity;

        public FailingPropertiesResult(final Optional<ScenarioEntity> entity,
                final ScenarioOperationResult operationResult)
        {
            this.entity = entity;
            this.operationResult = operationResult;
        }

        public Optional<ScenarioEntity> getEntity()
        {
            return entity;
        }

        ScenarioOperationResult operationResult;

        public ScenarioOperationResult getOperationResult()
        {
            return operationResult;
        }
    };


}

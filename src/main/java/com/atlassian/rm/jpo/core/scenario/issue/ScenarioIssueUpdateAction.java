/*
 * Applies a scenario's changes to an existing issue by filling in the hooks of
 * ScenarioIssueModificationAction. validateParameters requires a numeric item key and refuses any
 * set project or issue type. isStoryPointFieldConfiguration reads that key as the issue id.
 * performApiOperation sends the issue to EnvironmentIssueService.updateIssue together with the
 * excluded version ids. createResult turns the collected error reasons into an IssueUpdateResult,
 * and because the update yields no payload of its own, the operation result type is Void.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.plantheme.PlanThemePersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioUncommittedForeignKeyException;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.labels.commit.ScenarioIssueLabelCommitAction;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssue;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueServiceException;
import com.atlassian.rm.jpo.env.issues.IssueRequiredFieldsMissingException;
import com.atlassian.rm.jpo.env.issues.IssueServiceError;
import com.atlassian.rm.jpo.env.issues.IssueUpdateResult;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.properties.EnvironmentPropertyService;
import com.atlassian.rm.jpo.issueloading.IssuePostCommitServiceProxy;

import java.util.Optional;
import java.util.Set;

/**
 * Update-specific subclass: the type arguments fix the API-level result as Void and the outward
 * result as IssueUpdateResult.
 */
class ScenarioIssueUpdateAction extends ScenarioIssueModificationAction<Void, IssueUpdateResult>
{
    private static final Log LOGGER = Log.with(ScenarioIssueUpdateAction.class);

    /**
     * Also handed to the superclass; kept here as well because performApiOperation calls
     * updateIssue on it directly.
     */
    private final EnvironmentIssueService environmentIssueService;
    /**
     * Version ids forwarded untouched to each updateIssue call; this class never reads or changes
     * the set itself.
     */
    private final Set<Long> excludedVersions;

    ScenarioIssueUpdateAction(final Scenario scenario,
                              final ScenarioIssue scenarioEntity,
                              final Set<Long> excludedVersions,
                              final EnvironmentIssueService environmentIssueService,
                              final EnvironmentIssuePropertyService environmentIssuePropertyService,
                              final EnvironmentIssueTypeService environmentIssueTypeService,
                              final EnvironmentCustomFieldService environmentCustomFieldService,
                              final PlanThemePersistence planThemePersistence,
                              final ScenarioIssueAssigneeAction scenarioIssueAssigneeAction,
                              final ScenarioIssueSprintAction scenarioIssueSprintAction,
                              final ScenarioIssueLabelCommitAction scenarioIssueLabelCommitAction,
                              final ScenarioIssueCustomFieldAction scenarioIssueCustomFieldAction,
                              final ScenarioIssueBaselineDatesAction scenarioIssueBaselineDatesAction,
                              final ScenarioIssueResourcesAction scenarioIssueResourcesAction,
                              final EnvironmentPropertyService environmentPropertyService,
                              final IssuePostCommitServiceProxy issuePostCommitServiceProxy,
                              final EnvironmentIssueLinkService environmentIssueLinkService)
    {
        // The same EnvironmentIssueService instance goes both to the superclass and to this
        // class's own field.
        super(scenario,
                scenarioEntity,
                environmentIssuePropertyService,
                environmentIssueTypeService,
                environmentIssueService,
                environmentCustomFieldService,
                planThemePersistence,
                scenarioIssueAssigneeAction,
                scenarioIssueSprintAction,
                scenarioIssueLabelCommitAction,
                scenarioIssueCustomFieldAction,
                scenarioIssueBaselineDatesAction,
                scenarioIssueResourcesAction,
                environmentPropertyService,
                issuePostCommitServiceProxy,
                environmentIssueLinkService);
        this.environmentIssueService = environmentIssueService;
        this.excludedVersions = excludedVersions;
    }

    @Override
    protected boolean isStoryPointFieldConfiguration(final ScenarioIssue scenarioEntity) throws EnvironmentIssueServiceException
    {
        // The item key of an existing issue is its numeric id, e.g. "10042" becomes 10042L; a
        // non-numeric key makes Long.parseLong throw NumberFormatException, which is the same key
        // validateParameters checks with Validation.Strings.integer.
        return super.isStoryPointsFieldConfigured(Long.parseLong(scenarioEntity.getItemKey()));
    }

    @Override
    protected OperationResult<Void> performApiOperation(final EnvironmentIssue environmentIssue) throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException, EnvironmentServiceException
    {
        // Any exception from updateIssue propagates, so an OperationResult is only built after the
        // update call has returned.
        environmentIssueService.updateIssue(environmentIssue, excludedVersions);
        return new OperationResult<Void>()
        {
            @Override
            public long getIssueId(){
                // Assumes the issue passed in carries an id; an empty Optional here makes get()
                // throw NoSuchElementException.
                return environmentIssue.getId().get();
            }

            @Override
            public Void getResult()
            {
                // Updating produces no value of its own, so the result is always null.
                return null;
            }
        };
    }

    @Override
    protected void validateParameters(final ScenarioIssue entity) throws DataValidationException, ScenarioUncommittedForeignKeyException
    {
        Validation.Strings.integer(entity.getItemKey());

        // Any present project value is refused, even one equal to the issue's current project,
        // because the check looks only at whether a value is present.
        if (entity.getDescription().getProjectId().getValue().isPresent())
        {
            LOGGER.warn("project field can actually not be updated on existing issues.");
            throw new DataValidationException("project field can actually not be updated on existing issues");
        }

        // Same presence rule as the project check, applied to the issue type.
        if (entity.getDescription().getTypeId().getValue().isPresent())
        {
            LOGGER.warn("issue type field can actually not be updated on existing issues.");
            throw new DataValidationException("issue type field can actually not be updated on existing issues");
        }

    }

    @Override
    protected IssueUpdateResult createResult(final OperationResult<Void> operationResult, final Set<IssueServiceError.Reason> errorReasons)
    {
        return new IssueUpdateResult()
        {
            @Override
            public boolean isValid()
            {
                // Valid exactly when no error reason was collected: an empty set gives true, a set
                // with one reason gives false.
                return errorReasons.isEmpty();
            }

            @Override
            public Optional<IssueServiceError> getErrorDetails()
            {
                // The details are present even for a valid result, in which case they hold the
                // empty reason set, so callers decide success through isValid.
                return Optional.of(new IssueServiceError()
                {
                    @Override
                    public Set<Reason> getErrorReasons()
                    {
                        return errorReasons;
                    }
                });
            }
        };
    }
}

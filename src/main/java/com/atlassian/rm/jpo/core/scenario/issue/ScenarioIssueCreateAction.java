/*
 * Supplies the create-specific steps of a scenario issue modification action. It checks that the
 * description carries a type id and a project id, and uses those two ids to ask whether story
 * points are configured. It creates the environment issue and reports the new id both as the issue
 * id and as the result. The create result it builds is valid only when the error reason set is
 * empty. Its error details are always present and wrap that same set, even when the result is
 * valid.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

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
import com.atlassian.rm.jpo.env.issues.IssueCreateResult;
import com.atlassian.rm.jpo.env.issues.IssueRequiredFieldsMissingException;
import com.atlassian.rm.jpo.env.issues.IssueServiceError;
import com.atlassian.rm.jpo.env.issues.NoParentForSubtaskException;
import com.atlassian.rm.jpo.env.issues.SubtaskInWrongProjectException;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.properties.EnvironmentPropertyService;
import com.atlassian.rm.jpo.issueloading.IssuePostCommitServiceProxy;

import java.util.Optional;
import java.util.Set;

class ScenarioIssueCreateAction extends ScenarioIssueModificationAction<Long, IssueCreateResult>
{
    /**
     * Kept locally because the create call itself is made here, in addition to being passed to the
     * base class.
     */
    private final EnvironmentIssueService environmentIssueService;

    ScenarioIssueCreateAction(final Scenario scenario, final ScenarioIssue scenarioEntity,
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
        super(scenario, scenarioEntity, environmentIssuePropertyService, environmentIssueTypeService,
                environmentIssueService, environmentCustomFieldService, planThemePersistence,
                scenarioIssueAssigneeAction, scenarioIssueSprintAction, scenarioIssueLabelCommitAction,
                scenarioIssueCustomFieldAction, scenarioIssueBaselineDatesAction, scenarioIssueResourcesAction,
                environmentPropertyService, issuePostCommitServiceProxy, environmentIssueLinkService
        );
        this.environmentIssueService = environmentIssueService;
    }

    /**
     * Calls get() on both the project and the type id, so it relies on them being present, which
     * is exactly what validateParameters checks. The type id is passed as its decimal string.
     */
    @Override
    protected boolean isStoryPointFieldConfiguration(final ScenarioIssue scenarioEntity)
            throws EnvironmentIssueServiceException
    {
        return isStoryPointsFieldConfigured(scenarioEntity.getDescription().getProjectId().getValue().get(),
                String.valueOf(scenarioEntity.getDescription().getTypeId().getValue().get())
        );
    }

    /**
     * Creates the issue in the environment and exposes the returned id through both accessors of
     * the operation result.
     */
    @Override
    protected OperationResult<Long> performApiOperation(EnvironmentIssue environmentIssue)
            throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException, NoParentForSubtaskException,
            SubtaskInWrongProjectException, EnvironmentServiceException
    {
        // The primitive id is boxed when getResult returns it, so createdIssueId on the result is
        // never null from this path.
        final long issueId = environmentIssueService.createIssue(environmentIssue);
        return new OperationResult<Long>()
        {
            @Override
            public long getIssueId()
            {
                return issueId;
            }

            @Override
            public Long getResult()
            {
                return issueId;
            }
        };
    }

    /**
     * Requires the description's type id and project id optionals to be non-null and present, and
     * rejects the entity otherwise.
     */
    @Override
    protected void validateParameters(ScenarioIssue entity)
            throws DataValidationException, ScenarioUncommittedForeignKeyException
    {
        Validation.Optionals.notNullAndPresent(entity.getDescription().getTypeId().getValue());
        Validation.Optionals.notNullAndPresent(entity.getDescription().getProjectId().getValue());
    }

    /**
     * Wraps the operation result and the collected reasons. Callers such as the commit service
     * read the reasons only after isValid returns false.
     */
    @Override
    protected IssueCreateResult createResult(final OperationResult<Long> operationResult,
            final Set<IssueServiceError.Reason> errorReasons)
    {
        return new IssueCreateResult()
        {
            @Override
            public boolean isValid()
            {
                return errorReasons.isEmpty();
            }

            @Override
            public Long createdIssueId()
            {
                return operationResult.getResult();
            }

            @Override
            public Optional<IssueServiceError> getErrorDetails()
            {
                // The details are never empty, so isValid, not the presence of details, is what
                // tells a caller whether any property failed.
                return Optional.of(() -> errorReasons);
            }
        };
    }

}

package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.common.env.issues.TextIssueProperty;
import com.atlassian.rm.common.persistence.transaction.GenericTransactional;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.plantheme.PlanThemePersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioUncommittedForeignKeyException;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;
import com.atlassian.rm.jpo.core.scenario.issue.labels.commit.ScenarioIssueLabelCommitAction;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.atlassian.rm.jpo.env.issues.DefaultEnvironmentIssueBuilder;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssue;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueLinkService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueServiceException;
import com.atlassian.rm.jpo.env.issues.FatIssueStub;
import com.atlassian.rm.jpo.env.issues.IssueRequiredFieldsMissingException;
import com.atlassian.rm.jpo.env.issues.IssueServiceError;
import com.atlassian.rm.jpo.env.issues.NoParentForSubtaskException;
import com.atlassian.rm.jpo.env.issues.SubtaskInWrongProjectException;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.properties.EnvironmentPropertyService;
import com.atlassian.rm.jpo.issueloading.IssuePostCommitServiceProxy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Writes one scenario issue to Jira: first the fields Jira keeps on the issue itself, in one create
 * or update (see performApiOperation), then every other changed value in its own step. A step that
 * fails does not stop the others; it is reported as a reason in the result, so the scenario can
 * keep that value as an uncommitted change. Only the values the scenario changed are written.
 * <p>
 * rollback undoes what this action changed of an existing issue (its fields as they were before,
 * its plugin values as they were before). An issue this action created stays in Jira.
 *
 * @param <R> what the Jira operation returns
 * @param <X> the result of the whole action
 */
abstract class ScenarioIssueModificationAction<R, X> implements GenericTransactional<X>
{
    private static final Log LOGGER = Log.with(ScenarioIssueModificationAction.class);
    private static final Gson GSON = new Gson();

    private final Scenario scenario;
    private final ScenarioIssue scenarioEntity;
    private final EnvironmentIssuePropertyService environmentIssuePropertyService;
    private final EnvironmentIssueTypeService environmentIssueTypeService;
    private final EnvironmentIssueService environmentIssueService;
    private final EnvironmentCustomFieldService environmentCustomFieldService;
    private final PlanThemePersistence planThemePersistence;
    private final ScenarioIssueAssigneeAction scenarioIssueAssigneeAction;
    private final ScenarioIssueSprintAction scenarioIssueSprintAction;
    private final ScenarioIssueLabelCommitAction scenarioIssueLabelCommitAction;
    private final ScenarioIssueCustomFieldAction scenarioIssueCustomFieldAction;
    private final ScenarioIssueBaselineDatesAction scenarioIssueBaselineDatesAction;
    private final ScenarioIssueResourcesAction scenarioIssueResourcesAction;
    private final EnvironmentPropertyService environmentPropertyService;
    private final IssuePostCommitServiceProxy issuePostCommitServiceProxy;
    private final EnvironmentIssueLinkService environmentIssueLinkService;

    /**
     * Steps that undo this action's changes, run last to first by rollback.
     */
    private final List<UndoStep> undoSteps = new ArrayList<>();

    ScenarioIssueModificationAction(final Scenario scenario, final ScenarioIssue scenarioEntity,
                                    final EnvironmentIssuePropertyService environmentIssuePropertyService,
                                    final EnvironmentIssueTypeService environmentIssueTypeService,
                                    final EnvironmentIssueService environmentIssueService,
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
        this.scenario = scenario;
        this.scenarioEntity = scenarioEntity;
        this.environmentIssuePropertyService = environmentIssuePropertyService;
        this.environmentIssueTypeService = environmentIssueTypeService;
        this.environmentIssueService = environmentIssueService;
        this.environmentCustomFieldService = environmentCustomFieldService;
        this.planThemePersistence = planThemePersistence;
        this.scenarioIssueAssigneeAction = scenarioIssueAssigneeAction;
        this.scenarioIssueSprintAction = scenarioIssueSprintAction;
        this.scenarioIssueLabelCommitAction = scenarioIssueLabelCommitAction;
        this.scenarioIssueCustomFieldAction = scenarioIssueCustomFieldAction;
        this.scenarioIssueBaselineDatesAction = scenarioIssueBaselineDatesAction;
        this.scenarioIssueResourcesAction = scenarioIssueResourcesAction;
        this.environmentPropertyService = environmentPropertyService;
        this.issuePostCommitServiceProxy = issuePostCommitServiceProxy;
        this.environmentIssueLinkService = environmentIssueLinkService;
    }

    /**
     * The issue Jira gave or has, and what the operation returned.
     */
    protected interface OperationResult<T>
    {
        long getIssueId();

        T getResult();
    }

    /**
     * Whether the issue's project and type have the story points field.
     */
    protected abstract boolean isStoryPointFieldConfiguration(ScenarioIssue scenarioEntity)
            throws EnvironmentIssueServiceException;

    /**
     * Creates or updates the Jira issue with the given values.
     */
    protected abstract OperationResult<R> performApiOperation(EnvironmentIssue environmentIssue)
            throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException, NoParentForSubtaskException,
            SubtaskInWrongProjectException, EnvironmentServiceException;

    /**
     * Rejects an entity this action cannot write, before anything is written.
     */
    protected abstract void validateParameters(ScenarioIssue entity)
            throws DataValidationException, ScenarioUncommittedForeignKeyException;

    protected abstract X createResult(OperationResult<R> operationResult, Set<IssueServiceError.Reason> errorReasons);

    protected boolean isStoryPointsFieldConfigured(final long projectId, final String issueTypeId)
            throws EnvironmentIssueServiceException
    {
        if (!environmentIssueTypeService.getAllIssueTypes().stream().anyMatch(type -> type.getId().equals(issueTypeId)))
        {
            throw new EnvironmentIssueServiceException(String.format("unknown issue type %s", issueTypeId));
        }
        return environmentCustomFieldService.isStoryPointsFieldConfigured(projectId, issueTypeId);
    }

    protected boolean isStoryPointsFieldConfigured(final long issueId) throws EnvironmentIssueServiceException
    {
        final FatIssueStub issue = getIssue(issueId);
        return environmentCustomFieldService.isStoryPointsFieldConfigured(issue.getProjectId(), issue.getIssueTypeId());
    }

    @Override
    public X perform() throws Exception
    {
        validateParameters(scenarioEntity);

        final Set<IssueServiceError.Reason> reasons = new LinkedHashSet<>();
        final ScenarioIssueDescription description = scenarioEntity.getDescription();
        final Optional<Long> existingIssueId = ScenarioEntityUtil.isRealId(scenarioEntity.getItemKey())
                ? Optional.of(Long.parseLong(scenarioEntity.getItemKey()))
                : Optional.empty();
        if (existingIssueId.isPresent())
        {
            rememberIssue(existingIssueId.get(), description);
        }

        final OperationResult<R> operationResult = performApiOperation(buildIssue(existingIssueId, description, reasons));
        final long issueId = operationResult.getIssueId();
        LOGGER.debug("committed scenario issue %s as issue %s", scenarioEntity.getItemKey(), issueId);

        runStep(reasons, IssueServiceError.ErrorCode.ISSUE_ASSIGNMENT_FAILED, () -> setAssignee(issueId, description));
        runStep(reasons, IssueServiceError.ErrorCode.COMPONENT_RELATION_FAILED, () -> setComponents(issueId, description));
        runStep(reasons, IssueServiceError.ErrorCode.RESOURCES_RELATION_FAILED,
                () -> scenarioIssueResourcesAction.setResources(issueId, scenarioEntity));
        runStep(reasons, IssueServiceError.ErrorCode.ASSIGNEE_RELATION_FAILED,
                () -> scenarioIssueAssigneeAction.setAssignee(scenario, issueId, scenarioEntity));
        runStep(reasons, IssueServiceError.ErrorCode.LABEL_ASSIGNMENT_FAILED,
                () -> scenarioIssueLabelCommitAction.setLabels(issueId, scenarioEntity));
        runStep(reasons, IssueServiceError.ErrorCode.SPRINT_ASSIGNMENT_FAILED,
                () -> scenarioIssueSprintAction.setSprint(issueId, scenarioEntity));
        runStep(reasons, IssueServiceError.ErrorCode.TEAM_RELATION_FAILED, () -> setTeam(issueId, description));
        runStep(reasons, IssueServiceError.ErrorCode.THEME_RELATION_FAILED, () -> setTheme(issueId, description));
        runStep(reasons, IssueServiceError.ErrorCode.LATER_RELEASE_FAILED, () -> setLaterRelease(issueId, description));
        runStep(reasons, IssueServiceError.ErrorCode.DISTRIBUTION_RELATION_FAILED,
                () -> setDistribution(issueId, TextIssueProperty.ESTIMATE_DISTRIBUTION, description.getSkillDistribution()));
        runStep(reasons, IssueServiceError.ErrorCode.ORIGINAL_DISTRIBUTION_RELATION_FAILED,
                () -> setDistribution(issueId, TextIssueProperty.ORIGINAL_ESTIMATE_DISTRIBUTION,
                        description.getOriginalSkillDistribution()));
        runStep(reasons, IssueServiceError.ErrorCode.ORIGINAL_STORYPOINTS_FAILED,
                () -> setOriginalStoryPoints(issueId, description));
        setBaselineDates(issueId, description, reasons);
        // The earliest start has no error code of its own: a failure fails the whole commit.
        setEarliestStart(issueId, description);
        reasons.addAll(scenarioIssueCustomFieldAction.setCustomFields(issueId, scenarioEntity));

        issuePostCommitServiceProxy.get().onIssueCommitted(scenario.getPlanId(), issueId);
        return createResult(operationResult, reasons);
    }

    @Override
    public void rollback() throws Exception
    {
        for (int i = undoSteps.size() - 1; i >= 0; i--)
        {
            try
            {
                undoSteps.get(i).undo();
            }
            catch (Exception e)
            {
                LOGGER.warn("could not undo a change of scenario issue %s: %s", scenarioEntity.getItemKey(),
                        e.getMessage());
            }
        }
        undoSteps.clear();
    }

    /**
     * The values of the Jira operation itself: the fields Jira keeps on the issue. Values that
     * cannot be written add their reason instead.
     */
    private EnvironmentIssue buildIssue(final Optional<Long> existingIssueId, final ScenarioIssueDescription description,
                                        final Set<IssueServiceError.Reason> reasons)
            throws EnvironmentIssueServiceException
    {
        final DefaultEnvironmentIssueBuilder builder = DefaultEnvironmentIssueBuilder.builder().setId(existingIssueId);
        builder.setProjectId(description.getProjectId().getValue());
        builder.setIssueTypeId(description.getTypeId().getValue().map(String::valueOf));
        if (description.getSummary().isChanged())
        {
            builder.setSummary(description.getSummary().getValue());
        }
        if (description.getDescription().isChanged())
        {
            builder.setDescription(Optional.of(nullable(description.getDescription().getValue())));
        }
        if (description.getPriorityId().isChanged())
        {
            builder.setPriorityId(Optional.of(nullable(description.getPriorityId().getValue())));
        }
        if (description.getStatusId().isChanged() && description.getStatusId().getValue().isPresent())
        {
            builder.setStatusId(description.getStatusId().getValue());
        }
        if (description.getDueDate().isChanged())
        {
            builder.setDueDate(Optional.of(nullable(description.getDueDate().getValue())));
        }
        if (description.getParentId().isChanged())
        {
            final Optional<String> parent = description.getParentId().getValue();
            if (parent.isPresent() && !ScenarioEntityUtil.isRealId(parent.get()))
            {
                // The parent exists only in the scenario and has no Jira id yet.
                reasons.add(new IssueServiceError.Reason(IssueServiceError.ErrorCode.PARENT_RELATION_FAILED));
            }
            else
            {
                builder.setParentId(Optional.of(nullable(parent.map(Long::parseLong))));
            }
        }
        if (description.getVersionId().isChanged())
        {
            final Optional<String> version = description.getVersionId().getValue();
            if (version.isPresent() && !ScenarioEntityUtil.isRealId(version.get()))
            {
                reasons.add(new IssueServiceError.Reason(IssueServiceError.ErrorCode.VERSION_RELATION_FAILED));
            }
            else
            {
                builder.setFixVersionIds(Optional.of(version.isPresent()
                        ? Collections.singleton(Long.parseLong(version.get()))
                        : Collections.emptySet()));
            }
        }
        if (description.getStoryPointsEstimate().isChanged())
        {
            if (isStoryPointFieldConfiguration(scenarioEntity))
            {
                builder.setStoryPoints(Optional.of(nullable(description.getStoryPointsEstimate().getValue())));
            }
            else
            {
                reasons.add(new IssueServiceError.Reason(IssueServiceError.ErrorCode.STORYPOINTS_FIELD_NOT_CONFIGURED));
            }
        }
        if (description.getTimeEstimate().isChanged() || description.getOriginalTimeEstimate().isChanged())
        {
            if (environmentPropertyService.isTimeTrackingEnabled())
            {
                if (description.getTimeEstimate().isChanged())
                {
                    builder.setRemainingEstimate(Optional.of(nullable(description.getTimeEstimate().getValue())));
                }
                if (description.getOriginalTimeEstimate().isChanged())
                {
                    builder.setOriginalEstimate(Optional.of(nullable(description.getOriginalTimeEstimate().getValue())));
                }
            }
            else
            {
                reasons.add(new IssueServiceError.Reason(IssueServiceError.ErrorCode.JIRA_TIMETRACKING_DISABLED));
            }
        }
        return builder.build();
    }

    private void setAssignee(final long issueId, final ScenarioIssueDescription description) throws Exception
    {
        if (description.getAssigneeId().isChanged())
        {
            updateIssue(DefaultEnvironmentIssueBuilder.builder().setId(Optional.of(issueId))
                    .setAssigneeKey(Optional.of(nullable(description.getAssigneeId().getValue()))));
        }
    }

    private void setComponents(final long issueId, final ScenarioIssueDescription description) throws Exception
    {
        if (description.getComponents().isChanged())
        {
            updateIssue(DefaultEnvironmentIssueBuilder.builder().setId(Optional.of(issueId))
                    .setComponentIds(Optional.of(new LinkedHashSet<>(
                            description.getComponents().getValue().orElse(Collections.emptyList())))));
        }
    }

    private void setTeam(final long issueId, final ScenarioIssueDescription description) throws Exception
    {
        if (description.getTeamKey().isChanged())
        {
            setLongProperty(issueId, IssueProperty.TEAM, realId(description.getTeamKey().getValue(), "team"));
        }
    }

    private void setTheme(final long issueId, final ScenarioIssueDescription description) throws Exception
    {
        if (!description.getThemeId().isChanged())
        {
            return;
        }
        final Optional<Long> themeId = realId(description.getThemeId().getValue(), "theme");
        if (themeId.isPresent() && !planThemePersistence.get(scenario.getPlanId(), themeId.get()).isPresent())
        {
            throw new DataValidationException(
                    String.format("theme %s is not part of plan %s", themeId.get(), scenario.getPlanId()));
        }
        planThemePersistence.setIssueTheme(scenario.getPlanId(), issueId, themeId);
    }

    private void setLaterRelease(final long issueId, final ScenarioIssueDescription description) throws Exception
    {
        if (description.getLaterRelease().isChanged())
        {
            setLongProperty(issueId, IssueProperty.LATER_RELEASE,
                    description.getLaterRelease().getValue().orElse(false) ? Optional.of(1L) : Optional.empty());
        }
    }

    private void setEarliestStart(final long issueId, final ScenarioIssueDescription description) throws Exception
    {
        if (description.getEarliestStart().isChanged())
        {
            setLongProperty(issueId, IssueProperty.EARLIEST_START, description.getEarliestStart().getValue());
        }
    }

    private void setDistribution(final long issueId, final TextIssueProperty property,
                                 final ScenarioField<EstimateDistribution> distribution) throws Exception
    {
        if (distribution.isChanged())
        {
            setTextProperty(issueId, property, distribution.getValue()
                    .filter(value -> !value.getDistribution().isEmpty())
                    .map(value -> GSON.toJson(value.getDistribution())));
        }
    }

    private void setOriginalStoryPoints(final long issueId, final ScenarioIssueDescription description) throws Exception
    {
        if (description.getOriginalStoryPointsEstimate().isChanged())
        {
            setTextProperty(issueId, TextIssueProperty.ORIGINAL_STORY_POINTS,
                    description.getOriginalStoryPointsEstimate().getValue().map(String::valueOf));
        }
    }

    /**
     * The baseline dates are written together; a failure is reported for each of the two dates the
     * scenario changed.
     */
    private void setBaselineDates(final long issueId, final ScenarioIssueDescription description,
                                  final Set<IssueServiceError.Reason> reasons)
    {
        if (!description.getBaselineStart().isChanged() && !description.getBaselineEnd().isChanged())
        {
            return;
        }
        try
        {
            final Optional<Long> start = environmentIssuePropertyService.get(issueId, IssueProperty.BASELINE_START);
            final Optional<Long> end = environmentIssuePropertyService.get(issueId, IssueProperty.BASELINE_END);
            scenarioIssueBaselineDatesAction.setBaselineDates(issueId, scenarioEntity);
            undoSteps.add(() -> {
                environmentIssuePropertyService.set(issueId, IssueProperty.BASELINE_START, start);
                environmentIssuePropertyService.set(issueId, IssueProperty.BASELINE_END, end);
            });
        }
        catch (Exception e)
        {
            LOGGER.info("could not commit the baseline dates of issue %s: %s", issueId, e.getMessage());
            if (description.getBaselineStart().isChanged())
            {
                reasons.add(new IssueServiceError.Reason(IssueServiceError.ErrorCode.BASELINE_START_FAILED));
            }
            if (description.getBaselineEnd().isChanged())
            {
                reasons.add(new IssueServiceError.Reason(IssueServiceError.ErrorCode.BASELINE_END_FAILED));
            }
        }
    }

    private void setLongProperty(final long issueId, final IssueProperty property, final Optional<Long> value)
            throws EnvironmentServiceException
    {
        final Optional<Long> previous = environmentIssuePropertyService.get(issueId, property);
        environmentIssuePropertyService.set(issueId, property, value);
        undoSteps.add(() -> environmentIssuePropertyService.set(issueId, property, previous));
    }

    private void setTextProperty(final long issueId, final TextIssueProperty property, final Optional<String> value)
            throws EnvironmentServiceException
    {
        final Optional<String> previous = environmentIssuePropertyService.get(issueId, property);
        environmentIssuePropertyService.set(issueId, property, value);
        undoSteps.add(() -> environmentIssuePropertyService.set(issueId, property, previous));
    }

    private void updateIssue(final DefaultEnvironmentIssueBuilder builder) throws Exception
    {
        environmentIssueService.updateIssue(builder.build(), Collections.emptySet());
    }

    /**
     * Remembers the Jira fields of an existing issue that this action may change, so that rollback
     * can write them back.
     */
    private void rememberIssue(final long issueId, final ScenarioIssueDescription description)
            throws EnvironmentIssueServiceException
    {
        final FatIssueStub before = getIssue(issueId);
        final DefaultEnvironmentIssueBuilder restore = DefaultEnvironmentIssueBuilder.builder().setId(Optional.of(issueId));
        if (description.getSummary().isChanged())
        {
            restore.setSummary(Optional.of(before.getSummary()));
        }
        if (description.getDescription().isChanged())
        {
            restore.setDescription(Optional.of(nullable(before.getDescription())));
        }
        if (description.getPriorityId().isChanged())
        {
            restore.setPriorityId(Optional.of(nullable(before.getPriorityId())));
        }
        if (description.getAssigneeId().isChanged() || description.getResources().isChanged())
        {
            restore.setAssigneeKey(Optional.of(nullable(before.getAssigneeKey())));
        }
        if (description.getParentId().isChanged())
        {
            restore.setParentId(Optional.of(nullable(before.getParentId())));
        }
        if (description.getVersionId().isChanged())
        {
            restore.setFixVersionIds(Optional.of(before.getFixVersionIds()));
        }
        if (description.getComponents().isChanged())
        {
            restore.setComponentIds(Optional.of(before.getComponentIds()));
        }
        if (description.getLabels().isChanged())
        {
            restore.setLabels(Optional.of(before.getLabels()));
        }
        if (description.getSprintId().isChanged())
        {
            restore.setSprintId(Optional.of(before.getSprintIds().isEmpty()
                    ? NullableField.empty()
                    : NullableField.withValue(before.getSprintIds().get(before.getSprintIds().size() - 1))));
        }
        if (description.getStoryPointsEstimate().isChanged())
        {
            restore.setStoryPoints(Optional.of(nullable(before.getStoryPoints())));
        }
        if (description.getOriginalTimeEstimate().isChanged())
        {
            restore.setOriginalEstimate(Optional.of(nullable(before.getOriginalEstimate())));
        }
        if (description.getTimeEstimate().isChanged())
        {
            restore.setRemainingEstimate(Optional.of(nullable(before.getRemainingEstimate())));
        }
        if (description.getDueDate().isChanged())
        {
            restore.setDueDate(Optional.of(nullable(before.getDueDate())));
        }
        if (description.getStatusId().isChanged())
        {
            restore.setStatusId(Optional.of(before.getStatusId()));
        }
        undoSteps.add(() -> environmentIssueService.updateIssue(restore.build(), Collections.emptySet()));
    }

    private FatIssueStub getIssue(final long issueId) throws EnvironmentIssueServiceException
    {
        final Optional<FatIssueStub> issue = environmentIssueService.getIssue(issueId);
        if (!issue.isPresent())
        {
            throw new EnvironmentIssueServiceException(String.format("issue %s does not exist", issueId));
        }
        return issue.get();
    }

    /**
     * Runs one step after the Jira operation; its failure becomes a reason of the given code.
     */
    private void runStep(final Set<IssueServiceError.Reason> reasons, final IssueServiceError.ErrorCode errorCode,
                         final Step step)
    {
        try
        {
            step.run();
        }
        catch (Exception e)
        {
            LOGGER.info("commit of scenario issue %s: %s (%s)", scenarioEntity.getItemKey(), errorCode, e.getMessage());
            reasons.add(new IssueServiceError.Reason(errorCode));
        }
    }

    /**
     * A reference to another scenario item as a Jira id; a reference to an item that exists only in
     * the scenario cannot be written yet.
     */
    private static Optional<Long> realId(final Optional<String> itemKey, final String what)
            throws ScenarioUncommittedForeignKeyException
    {
        if (!itemKey.isPresent())
        {
            return Optional.empty();
        }
        if (!ScenarioEntityUtil.isRealId(itemKey.get()))
        {
            throw new ScenarioUncommittedForeignKeyException(String.format("%s %s is not committed yet", what, itemKey.get()));
        }
        return Optional.of(Long.parseLong(itemKey.get()));
    }

    private static <T> NullableField<T> nullable(final Optional<T> value)
    {
        return value.isPresent() ? NullableField.withValue(value.get()) : NullableField.empty();
    }

    @FunctionalInterface
    private interface Step
    {
        void run() throws Exception;
    }

    @FunctionalInterface
    private interface UndoStep
    {
        void undo() throws Exception;
    }
}

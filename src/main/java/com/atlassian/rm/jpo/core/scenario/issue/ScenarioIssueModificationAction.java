/*
 * Subclasses supply validation, the create-or-update call, the story point check and the shape of
 * the result. perform validates, snapshots an existing issue, runs the issue operation and then
 * runs each follow-up step in a fixed order, gathering reasons in one insertion-ordered set. The
 * undoSteps list is the state shared between perform and rollback. Every write that can be undone
 * pushes a closure that restores the value read just before that write, and rollback replays these
 * closures newest first.
 */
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
import com.atlassian.rm.jpo.env.issues.IssueServiceError.ErrorCode;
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

import javax.annotation.Nullable;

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
    /**
     * Turns estimate distributions into JSON for text properties; one instance is shared because
     * Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private final Scenario scenario;
    private final ScenarioIssue scenarioEntity;
    private final EnvironmentIssuePropertyService environmentIssuePropertyService;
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

    /**
     * Holds undo closures in the order their writes happened. rememberIssue, setLongProperty,
     * setTextProperty and setBaselineDates fill it, and rollback empties it. Writes made through
     * the resources, theme and custom field actions add no entry here.
     */
    private final List<Step> undoSteps = new ArrayList<>();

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
    }

    /**
     * performApiOperation hands this back: the id of the issue it created or updated, which every
     * later step writes to, and the raw result that createResult receives.
     */
    protected interface OperationResult<T>
    {
        long getIssueId();

        T getResult();
    }

    /**
     * Consulted only when the scenario changed story points; false adds
     * STORYPOINTS_FIELD_NOT_CONFIGURED instead of writing them.
     */
    protected abstract boolean isStoryPointFieldConfiguration(ScenarioIssue scenarioEntity)
            throws EnvironmentIssueServiceException;

    /**
     * Creates or updates the issue from buildIssue's values. An exception here ends perform before
     * any follow-up step runs, so for an existing issue only the snapshot undo has been recorded.
     */
    protected abstract OperationResult<R> performApiOperation(EnvironmentIssue environmentIssue)
            throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException, NoParentForSubtaskException,
            SubtaskInWrongProjectException, EnvironmentServiceException;

    /**
     * Runs before anything is read or written, so a rejected entity changes nothing.
     */
    protected abstract void validateParameters(ScenarioIssue entity)
            throws DataValidationException, ScenarioUncommittedForeignKeyException;

    /**
     * Receives every reason from buildIssue and from the steps, in the order they were added.
     */
    protected abstract X createResult(OperationResult<R> operationResult, Set<IssueServiceError.Reason> errorReasons);

    /**
     * Overload for when only a project and issue type are known.
     */
    protected boolean isStoryPointsFieldConfigured(final long projectId, final String issueTypeId)
            throws EnvironmentIssueServiceException
    {
        return environmentCustomFieldService.isStoryPointsFieldConfigured(projectId, issueTypeId);
    }

    /**
     * Overload that reads the project and type from the stored issue; it throws
     * EnvironmentIssueServiceException when the issue does not exist.
     */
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
        // Only a key that isRealId accepts is parsed as an existing issue id. Any other key means
        // the issue is new, and the builder then gets an empty id.
        final Optional<Long> existingIssueId = ScenarioEntityUtil.isRealId(scenarioEntity.getItemKey())
                ? Optional.of(Long.parseLong(scenarioEntity.getItemKey()))
                : Optional.empty();
        if (existingIssueId.isPresent())
        {
            // The snapshot is taken before the operation, so rollback can put back the issue
            // fields that the operation and later updates change. A new issue gets no snapshot.
            rememberIssue(existingIssueId.get());
        }

        // buildIssue may add reasons, e.g. for an uncommitted parent, before the operation runs,
        // so these come first in the ordered set.
        final OperationResult<R> operationResult = performApiOperation(buildIssue(existingIssueId, description, reasons));
        final long issueId = operationResult.getIssueId();
        LOGGER.debug("committed scenario issue %s as issue %s", scenarioEntity.getItemKey(), issueId);

        final ScenarioField<String> assignee = description.getAssigneeId();
        // A runStep that passes a field is skipped when that field is unchanged. One that passes
        // null always runs and leaves that decision to the action it calls.
        runStep(reasons, ErrorCode.ISSUE_ASSIGNMENT_FAILED, assignee, () -> updateIssue(DefaultEnvironmentIssueBuilder.builder()
                .setId(Optional.of(issueId)).setAssigneeKey(changed(assignee))));
        final ScenarioField<List<Long>> components = description.getComponents();
        // Components are replaced as a whole, and an unset value writes an empty set. Duplicates
        // collapse, e.g. [4, 4, 9] writes {4, 9}.
        runStep(reasons, ErrorCode.COMPONENT_RELATION_FAILED, components, () -> updateIssue(DefaultEnvironmentIssueBuilder.builder()
                .setId(Optional.of(issueId))
                .setComponentIds(Optional.of(new LinkedHashSet<>(components.getValue().orElse(Collections.emptyList()))))));
        // Resources run before the assignee step, which derives the assignee from the first
        // resource; a resources failure only adds its reason and does not stop the assignee step.
        runStep(reasons, ErrorCode.RESOURCES_RELATION_FAILED, null,
                () -> scenarioIssueResourcesAction.setResources(issueId, scenarioEntity));
        runStep(reasons, ErrorCode.ASSIGNEE_RELATION_FAILED, null,
                () -> scenarioIssueAssigneeAction.setAssignee(scenario, issueId, scenarioEntity));
        runStep(reasons, ErrorCode.LABEL_ASSIGNMENT_FAILED, null,
                () -> scenarioIssueLabelCommitAction.setLabels(issueId, scenarioEntity));
        runStep(reasons, ErrorCode.SPRINT_ASSIGNMENT_FAILED, null,
                () -> scenarioIssueSprintAction.setSprint(issueId, scenarioEntity));
        // realId throws for an uncommitted team key, and runStep turns that into
        // TEAM_RELATION_FAILED; an absent team clears the property.
        runStep(reasons, ErrorCode.TEAM_RELATION_FAILED, description.getTeamKey(), () -> setLongProperty(issueId,
                IssueProperty.TEAM, realId(description.getTeamKey().getValue(), "team")));
        runStep(reasons, ErrorCode.THEME_RELATION_FAILED, description.getThemeId(), () -> setTheme(issueId, description));
        // true is stored as 1, and false or unset removes the property.
        runStep(reasons, ErrorCode.LATER_RELEASE_FAILED, description.getLaterRelease(), () -> setLongProperty(issueId,
                IssueProperty.LATER_RELEASE, description.getLaterRelease().getValue().orElse(false) ? Optional.of(1L) : Optional.empty()));
        runStep(reasons, ErrorCode.DISTRIBUTION_RELATION_FAILED, description.getSkillDistribution(),
                () -> setDistribution(issueId, TextIssueProperty.ESTIMATE_DISTRIBUTION, description.getSkillDistribution()));
        runStep(reasons, ErrorCode.ORIGINAL_DISTRIBUTION_RELATION_FAILED, description.getOriginalSkillDistribution(),
                () -> setDistribution(issueId, TextIssueProperty.ORIGINAL_ESTIMATE_DISTRIBUTION,
                        description.getOriginalSkillDistribution()));
        // The estimate is stored as text through String.valueOf, and an unset estimate removes the
        // property.
        runStep(reasons, ErrorCode.ORIGINAL_STORYPOINTS_FAILED, description.getOriginalStoryPointsEstimate(),
                () -> setTextProperty(issueId, TextIssueProperty.ORIGINAL_STORY_POINTS,
                        description.getOriginalStoryPointsEstimate().getValue().map(String::valueOf)));
        setBaselineDates(issueId, description, reasons);
        // The earliest start has no error code of its own: a failure fails the whole commit.
        if (description.getEarliestStart().isChanged())
        {
            // Unlike the steps above, an exception here leaves perform, so the custom fields and
            // the post-commit notice are skipped.
            setLongProperty(issueId, IssueProperty.EARLIEST_START, description.getEarliestStart().getValue());
        }
        // Custom field problems come back as reasons, but an exception thrown by this action still
        // leaves perform.
        reasons.addAll(scenarioIssueCustomFieldAction.setCustomFields(issueId, scenarioEntity));

        // Reached only when nothing before it threw; collected reasons do not prevent the notice.
        issuePostCommitServiceProxy.get().onIssueCommitted(scenario.getPlanId(), issueId);
        return createResult(operationResult, reasons);
    }

    @Override
    public void rollback() throws Exception
    {
        // The closures run newest first, so the issue snapshot, which rememberIssue pushed first,
        // is applied last. Each failure is logged and skipped so that the remaining undos still
        // run.
        for (int i = undoSteps.size() - 1; i >= 0; i--)
        {
            try
            {
                undoSteps.get(i).run();
            }
            catch (Exception e)
            {
                LOGGER.warn("could not undo a change of scenario issue %s: %s", scenarioEntity.getItemKey(),
                        e.getMessage());
            }
        }
        // Cleared so that a second rollback does nothing.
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
        // Project and type are always passed as the scenario holds them, changed or not.
        // Description, priority and due date go through changed, so unchanged ones stay empty and
        // are not sent.
        final DefaultEnvironmentIssueBuilder builder = DefaultEnvironmentIssueBuilder.builder().setId(existingIssueId)
                .setProjectId(description.getProjectId().getValue())
                .setIssueTypeId(description.getTypeId().getValue().map(String::valueOf))
                .setDescription(changed(description.getDescription()))
                .setPriorityId(changed(description.getPriorityId()))
                .setDueDate(changed(description.getDueDate()));
        // Summary is sent as the plain optional value, without the NullableField wrapping the
        // fields above get.
        if (description.getSummary().isChanged())
        {
            builder.setSummary(description.getSummary().getValue());
        }
        // A changed status is sent only when it has a value, so an unset status is never written.
        if (description.getStatusId().isChanged() && description.getStatusId().getValue().isPresent())
        {
            builder.setStatusId(description.getStatusId().getValue());
        }
        final Optional<String> parent = description.getParentId().getValue();
        // A parent key that isRealId rejects gives PARENT_RELATION_FAILED even when the parent is
        // unchanged, and the parent is then not written. Otherwise a changed parent is sent, e.g.
        // "12" sends parent 12, and an absent one clears the parent.
        if (parent.isPresent() && !ScenarioEntityUtil.isRealId(parent.get()))
        {
            reasons.add(new IssueServiceError.Reason(ErrorCode.PARENT_RELATION_FAILED));
        }
        else if (description.getParentId().isChanged())
        {
            builder.setParentId(Optional.of(nullable(parent.map(Long::parseLong))));
        }
        final Optional<String> version = description.getVersionId().getValue();
        // The fix version follows the same rule as the parent. Changed to "7" sends {7}, and
        // changed to unset sends an empty set, which removes every fix version.
        if (version.isPresent() && !ScenarioEntityUtil.isRealId(version.get()))
        {
            reasons.add(new IssueServiceError.Reason(ErrorCode.VERSION_RELATION_FAILED));
        }
        else if (description.getVersionId().isChanged())
        {
            builder.setFixVersionIds(Optional.of(version.map(id -> Collections.singleton(Long.parseLong(id)))
                    .orElse(Collections.emptySet())));
        }
        if (description.getStoryPointsEstimate().isChanged())
        {
            if (isStoryPointFieldConfiguration(scenarioEntity))
            {
                builder.setStoryPoints(changed(description.getStoryPointsEstimate()));
            }
            else
            {
                reasons.add(new IssueServiceError.Reason(ErrorCode.STORYPOINTS_FIELD_NOT_CONFIGURED));
            }
        }
        // A change to either estimate needs time tracking. When it is on, both setters take
        // changed values, so an unchanged estimate stays unsent. When it is off, one
        // JIRA_TIMETRACKING_DISABLED reason covers both estimates.
        if (description.getTimeEstimate().isChanged() || description.getOriginalTimeEstimate().isChanged())
        {
            if (environmentPropertyService.isTimeTrackingEnabled())
            {
                builder.setRemainingEstimate(changed(description.getTimeEstimate()))
                        .setOriginalEstimate(changed(description.getOriginalTimeEstimate()));
            }
            else
            {
                reasons.add(new IssueServiceError.Reason(ErrorCode.JIRA_TIMETRACKING_DISABLED));
            }
        }
        return builder.build();
    }

    private void setTheme(final long issueId, final ScenarioIssueDescription description) throws Exception
    {
        // An uncommitted theme key throws before any lookup. A committed id must belong to this
        // scenario's plan, and an absent theme clears the issue's theme.
        final Optional<Long> themeId = realId(description.getThemeId().getValue(), "theme");
        if (themeId.isPresent() && !planThemePersistence.get(scenario.getPlanId(), themeId.get()).isPresent())
        {
            throw new DataValidationException(
                    String.format("theme %s is not part of plan %s", themeId.get(), scenario.getPlanId()));
        }
        planThemePersistence.setIssueTheme(scenario.getPlanId(), issueId, themeId);
    }

    private void setDistribution(final long issueId, final TextIssueProperty property,
                                 final ScenarioField<EstimateDistribution> distribution) throws Exception
    {
        // An empty distribution is treated like none and removes the property; any other
        // distribution is stored as its JSON.
        setTextProperty(issueId, property, distribution.getValue()
                .filter(value -> !value.getDistribution().isEmpty())
                .map(value -> GSON.toJson(value.getDistribution())));
    }

    /**
     * The baseline dates are written together; a failure is reported for each of the two dates the
     * scenario changed.
     */
    private void setBaselineDates(final long issueId, final ScenarioIssueDescription description,
                                  final Set<IssueServiceError.Reason> reasons)
    {
        // Neither date changed, so there is nothing to write and no reason to report.
        if (!description.getBaselineStart().isChanged() && !description.getBaselineEnd().isChanged())
        {
            return;
        }
        try
        {
            // Both previous values are read before the write so that one undo closure can restore
            // the pair. If a read or the write throws, no undo is recorded.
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
            // Each date the scenario changed gets its own reason, e.g. a changed end alone gives
            // only BASELINE_END_FAILED.
            if (description.getBaselineStart().isChanged())
            {
                reasons.add(new IssueServiceError.Reason(ErrorCode.BASELINE_START_FAILED));
            }
            if (description.getBaselineEnd().isChanged())
            {
                reasons.add(new IssueServiceError.Reason(ErrorCode.BASELINE_END_FAILED));
            }
        }
    }

    private void setLongProperty(final long issueId, final IssueProperty property, final Optional<Long> value)
            throws EnvironmentServiceException
    {
        // The previous value is read before the write, and the undo is pushed only after set
        // returns, so a write that threw is never undone.
        final Optional<Long> previous = environmentIssuePropertyService.get(issueId, property);
        environmentIssuePropertyService.set(issueId, property, value);
        undoSteps.add(() -> environmentIssuePropertyService.set(issueId, property, previous));
    }

    private void setTextProperty(final long issueId, final TextIssueProperty property, final Optional<String> value)
            throws EnvironmentServiceException
    {
        // Same read, write and remember order as setLongProperty, here for text properties.
        final Optional<String> previous = environmentIssuePropertyService.get(issueId, property);
        environmentIssuePropertyService.set(issueId, property, value);
        undoSteps.add(() -> environmentIssuePropertyService.set(issueId, property, previous));
    }

    private void updateIssue(final DefaultEnvironmentIssueBuilder builder) throws Exception
    {
        // Sends only what the builder was given.
        environmentIssueService.updateIssue(builder.build(), Collections.emptySet());
    }

    private void rememberIssue(final long issueId) throws EnvironmentIssueServiceException
    {
        final FatIssueStub before = getIssue(issueId);
        // Only the last sprint id is restored: sprints [3, 8] restore sprint 8, and no sprints
        // restores no sprint.
        final List<Long> sprints = before.getSprintIds();
        // Every field is wrapped as present, so the restore writes them all back and sends the
        // ones that had no value as cleared.
        final EnvironmentIssue restore = DefaultEnvironmentIssueBuilder.builder().setId(Optional.of(issueId))
                .setSummary(Optional.of(before.getSummary()))
                .setDescription(Optional.of(nullable(before.getDescription())))
                .setPriorityId(Optional.of(nullable(before.getPriorityId())))
                .setAssigneeKey(Optional.of(nullable(before.getAssigneeKey())))
                .setParentId(Optional.of(nullable(before.getParentId())))
                .setFixVersionIds(Optional.of(before.getFixVersionIds()))
                .setComponentIds(Optional.of(before.getComponentIds()))
                .setLabels(Optional.of(before.getLabels()))
                .setSprintId(Optional.of(sprints.isEmpty() ? NullableField.empty() : NullableField.withValue(sprints.get(sprints.size() - 1))))
                .setStoryPoints(Optional.of(nullable(before.getStoryPoints())))
                .setOriginalEstimate(Optional.of(nullable(before.getOriginalEstimate())))
                .setRemainingEstimate(Optional.of(nullable(before.getRemainingEstimate())))
                .setDueDate(Optional.of(nullable(before.getDueDate())))
                .setStatusId(Optional.of(before.getStatusId()))
                .build();
        // This closure is pushed before any property undo, so rollback applies it last.
        undoSteps.add(() -> environmentIssueService.updateIssue(restore, Collections.emptySet()));
    }

    private FatIssueStub getIssue(final long issueId) throws EnvironmentIssueServiceException
    {
        final Optional<FatIssueStub> issue = environmentIssueService.getIssue(issueId);
        // A missing issue becomes an EnvironmentIssueServiceException, so callers handle only that
        // type.
        if (!issue.isPresent())
        {
            throw new EnvironmentIssueServiceException(String.format("issue %s does not exist", issueId));
        }
        return issue.get();
    }

    /**
     * Runs one step after the Jira operation, unless its field is unchanged (null: the step checks);
     * a failure becomes a reason of the given code.
     */
    private void runStep(final Set<IssueServiceError.Reason> reasons, final ErrorCode errorCode,
                         @Nullable final ScenarioField<?> field, final Step step)
    {
        // A null field means the step checks for a change itself.
        if (field != null && !field.isChanged())
        {
            return;
        }
        try
        {
            step.run();
        }
        catch (Exception e)
        {
            // The exception is logged and then dropped, so the result carries only its code; the
            // set keeps a code only once if Reason compares by value.
            LOGGER.info("commit of scenario issue %s: %s (%s)", scenarioEntity.getItemKey(), errorCode, e.getMessage());
            reasons.add(new IssueServiceError.Reason(errorCode));
        }
    }

    private static Optional<Long> realId(final Optional<String> itemKey, final String what)
            throws ScenarioUncommittedForeignKeyException
    {
        // An absent key stays absent and so clears the value. A key that isRealId rejects throws,
        // e.g. for an uncommitted team the message reads "team <key> is not committed yet".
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

    private static <T> Optional<NullableField<T>> changed(final ScenarioField<T> field)
    {
        // There are three outcomes: an unchanged field gives empty, so the value is not sent; a
        // field changed to a value gives that value; a field changed to unset gives an empty
        // NullableField, which clears it.
        return field.isChanged() ? Optional.of(nullable(field.getValue())) : Optional.empty();
    }

    private static <T> NullableField<T> nullable(final Optional<T> value)
    {
        return value.isPresent() ? NullableField.withValue(value.get()) : NullableField.empty();
    }

    @FunctionalInterface
    private interface Step
    {
        /**
         * Like Runnable but allowed to throw checked exceptions, which runStep and rollback catch.
         */
        void run() throws Exception;
    }
}

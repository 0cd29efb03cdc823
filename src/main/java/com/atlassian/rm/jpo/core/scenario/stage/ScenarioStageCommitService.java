/*
 * Applies a scenario's stage changes to the plan. The base class decides whether add, update or
 * delete runs for each changed stage, and passes a Registry whose run method executes each
 * database step with a connection. Committed stages are keyed by their shared skill id as decimal
 * text: add returns that key, and update and delete parse it back to find the plan's stage row
 * through StagePersistence.getForPlan. Titles go to the shared skill through
 * EnvironmentSkillService, while weight and color go to the stage row, so one update can touch
 * both.
 */
package com.atlassian.rm.jpo.core.scenario.stage;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.rank.ScenarioStageRankService;
import com.atlassian.rm.jpo.core.rank.StageDomainKeyRankService;
import com.atlassian.rm.jpo.core.scenario.common.BaseRankableScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStage;
import com.atlassian.rm.jpo.core.stage.StagePersistence;
import com.atlassian.rm.jpo.core.stage.data.MergedStage;
import com.atlassian.rm.jpo.core.stage.data.Stage;
import com.atlassian.rm.jpo.core.stage.data.StageCreateRequest;
import com.atlassian.rm.jpo.core.stage.data.StageUpdateRequest;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.skills.EnvironmentSkillService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Commits a scenario's stage changes: an added stage becomes a new shared skill and the plan's stage
 * row for it, a title change renames the shared skill, weight and color changes go to the stage
 * row, and a deleted stage loses its row (its skills lose their stage; the shared skill stays). The
 * stage's rank in the scenario becomes its committed rank.
 */
@Component("com.atlassian.rm.jpo.core.scenario.stage.ScenarioStageCommitService")
public class ScenarioStageCommitService extends BaseRankableScenarioEntityCommitService<ScenarioStage, MergedStage>
{
    private final EnvironmentSkillService environmentSkillService;
    private final StagePersistence stagePersistence;

    @Autowired
    public ScenarioStageCommitService(final TransactionHandler transactionHandler,
                                      final ScenarioEntityChangeSequenceService changeSequenceService,
                                      final ScenarioStagePersistence scenarioStagePersistence,
                                      final StageDomainKeyRankService stageDomainKeyRankService,
                                      final ScenarioStageChangeCollector scenarioStageChangeCollector,
                                      final ScenarioStageRankService scenarioStageRankService,
                                      final EnvironmentSkillService environmentSkillService,
                                      final StagePersistence stagePersistence)
    {
        // One ScenarioStagePersistence fills all five scenario persistence parameters of the base
        // class.
        super(transactionHandler, changeSequenceService, scenarioStagePersistence, scenarioStagePersistence,
                scenarioStagePersistence, scenarioStagePersistence, scenarioStagePersistence, stageDomainKeyRankService,
                scenarioStageChangeCollector, scenarioStageRankService);
        this.environmentSkillService = environmentSkillService;
        this.stagePersistence = stagePersistence;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        return ScenarioEntityTargetType.Stage;
    }

    @Override
    protected AddResult add(final Registry registry, final ScenarioStage entity, final Scenario scenario) throws Exception
    {
        // A missing, unchanged or blank title fails the add before any shared skill is created.
        final String title = getTitle(entity.getTitle())
                .orElseThrow(() -> new DataValidationException("A new stage needs a title."));
        // The skill is created first because its generated id is what the stage row and the new
        // item key are built from.
        final long skillId = environmentSkillService.create(title);
        // Only a weight or color that the scenario marked as changed goes in; unchanged ones
        // arrive as empty.
        final StageCreateRequest createRequest = new StageCreateRequest(scenario.getPlanId(), skillId,
                changedValue(entity.getWeight()), changedValue(entity.getColor()));
        registry.run(connection -> stagePersistence.insert(connection, createRequest));
        // The new item key is the skill id as text, e.g. skill 42 gives "42", which getStage later
        // parses back.
        return DefaultAddResult.createDefault(String.valueOf(skillId));
    }

    @Override
    protected ScenarioOperationResult delete(final Registry registry, final ScenarioStage entity, final Scenario scenario)
            throws Exception
    {
        // A stage the plan no longer has is not an error here: nothing is deleted and the same
        // empty result comes back.
        final Optional<Stage> stage = getStage(registry, entity, scenario);
        if (stage.isPresent())
        {
            registry.run(connection -> stagePersistence.delete(stage.get().getId(), connection));
        }
        return ScenarioOperationResult.empty();
    }

    @Override
    protected UpdateResult update(final Registry registry, final ScenarioStage entity, final Scenario scenario)
            throws Exception
    {
        final Optional<Stage> stage = getStage(registry, entity, scenario);
        // Unlike delete, updating a stage the plan lacks fails, and the message names the plan id
        // and the key.
        if (!stage.isPresent())
        {
            throw new EnvironmentEntityNotFoundException(
                    String.format("Plan %s has no stage %s.", scenario.getPlanId(), entity.getItemKey()));
        }
        // Only a changed, non-blank title renames the shared skill; otherwise the skill keeps its
        // name.
        final Optional<String> title = getTitle(entity.getTitle());
        // A false return from update means no skill has that id, and throwing here keeps the stage
        // row from being updated for a missing skill.
        if (title.isPresent() && !environmentSkillService.update(stage.get().getSkillId(), title.get()))
        {
            throw new EnvironmentEntityNotFoundException(
                    String.format("Shared skill %s does not exist.", stage.get().getSkillId()));
        }
        // Unlike add, weight and color are passed through toValueField instead of changedValue.
        final StageUpdateRequest updateRequest = new StageUpdateRequest(stage.get().getId(),
                entity.getWeight().toValueField(), entity.getColor().toValueField());
        registry.run(connection -> stagePersistence.update(connection, updateRequest));
        return DefaultUpdateResult.createDefault();
    }

    private Optional<Stage> getStage(final Registry registry, final ScenarioStage entity, final Scenario scenario)
            throws Exception
    {
        // The key must be a decimal skill id; a key that is not a number makes parseLong throw
        // NumberFormatException.
        final long skillId = Long.parseLong(entity.getItemKey());
        // Looks the stage up by plan and skill id; the result is empty when the plan has no stage
        // for that skill.
        return registry.run(connection -> stagePersistence.getForPlan(connection, scenario.getPlanId(), skillId));
    }

    private static Optional<String> getTitle(final ScenarioField<String> title)
    {
        // Empty for an unchanged field, a changed field without a value, or a value that is blank
        // once trimmed, e.g. "  ". A title that passes is returned untrimmed.
        if (!title.isChanged() || !title.getValue().isPresent() || title.getValue().get().trim().isEmpty())
        {
            return Optional.empty();
        }
        return title.getValue();
    }

    private static <T> Optional<T> changedValue(final ScenarioField<T> field)
    {
        // An unchanged field yields empty even when it holds a value, so add never sends values
        // the scenario did not set.
        return field.isChanged() ? field.getValue() : Optional.empty();
    }
}

/*
 * Turns one scenario skill row into stored changes during commit, using the registry's
 * transaction. Shared skills are created and renamed through EnvironmentSkillService. The plan's
 * link to a skill, with its stage and weight, is written through PlanSkillPersistence on the
 * registry's connection. Stage values arrive as item keys, and toStageId converts them to stored
 * ids. It refuses stages that are not committed yet, so stages must be committed before the skills
 * that point at them.
 */
package com.atlassian.rm.jpo.core.scenario.skill;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.planskill.PlanSkillPersistence;
import com.atlassian.rm.jpo.core.planskill.data.PlanSkill;
import com.atlassian.rm.jpo.core.scenario.common.BaseScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioUncommittedForeignKeyException;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkill;
import com.atlassian.rm.jpo.core.skill.data.MergedPlanSkill;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.skills.EnvironmentSkillService;

import java.util.Collections;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Commits a scenario's skill changes: an added skill becomes a new shared skill and a plan skill, a
 * title change renames the shared skill, stage and weight changes go to the plan skill (which is
 * created for a shared skill the scenario added to the plan), and a deleted skill leaves the plan
 * (the shared skill stays).
 */
@Component("com.atlassian.rm.jpo.core.scenario.skill.ScenarioSkillCommitService")
public class ScenarioSkillCommitService extends BaseScenarioEntityCommitService<ScenarioSkill, MergedPlanSkill>
{
    /**
     * Creates, renames and looks up shared skills; none of its calls here are wrapped in
     * registry.run.
     */
    private final EnvironmentSkillService environmentSkillService;
    /**
     * Writes plan skill rows, always through the registry's connection.
     */
    private final PlanSkillPersistence planSkillPersistence;

    @Autowired
    public ScenarioSkillCommitService(final TransactionHandler transactionHandler,
                                      final ScenarioEntityChangeSequenceService changeSequenceService,
                                      final ScenarioSkillPersistence scenarioSkillPersistence,
                                      final ScenarioSkillChangeCollector scenarioSkillChangeCollector,
                                      final EnvironmentSkillService environmentSkillService,
                                      final PlanSkillPersistence planSkillPersistence)
    {
        // The one skill persistence is passed for five constructor roles of the base class,
        // together with the skill change collector.
        super(transactionHandler, changeSequenceService, scenarioSkillPersistence, scenarioSkillPersistence,
                scenarioSkillPersistence, scenarioSkillPersistence, scenarioSkillPersistence, scenarioSkillChangeCollector);
        this.environmentSkillService = environmentSkillService;
        this.planSkillPersistence = planSkillPersistence;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        return ScenarioEntityTargetType.Skill;
    }

    @Override
    protected AddResult add(final Registry registry, final ScenarioSkill entity, final Scenario scenario) throws Exception
    {
        // A missing, unchanged or blank title stops the commit of this row with a
        // DataValidationException.
        final String title = getTitle(entity.getTitle())
                .orElseThrow(() -> new DataValidationException("A new skill needs a title."));
        final Optional<Long> stageId = toStageId(entity.getStage()).getValue();
        // Only a changed weight is stored; an unchanged one, whatever value it holds, is inserted
        // as empty.
        final Optional<Double> weight = entity.getWeight().isChanged() ? entity.getWeight().getValue() : Optional.empty();

        // The new shared skill's id is also the plan skill's key and the returned item key; for
        // example, id 42 gives "42".
        final long skillId = environmentSkillService.create(title);
        registry.run(connection -> planSkillPersistence.insert(connection, scenario.getPlanId(), skillId, stageId, weight));
        return DefaultAddResult.createDefault(String.valueOf(skillId));
    }

    @Override
    protected ScenarioOperationResult delete(final Registry registry, final ScenarioSkill entity, final Scenario scenario)
            throws Exception
    {
        // The item key must be the decimal id of a stored shared skill; anything else makes
        // Long.parseLong throw NumberFormatException.
        final long skillId = Long.parseLong(entity.getItemKey());
        // The plan id and the skill id together pick the row to delete.
        registry.run(connection -> planSkillPersistence.deleteForPlan(connection, scenario.getPlanId(), skillId));
        return ScenarioOperationResult.empty();
    }

    @Override
    protected UpdateResult update(final Registry registry, final ScenarioSkill entity, final Scenario scenario)
            throws Exception
    {
        final long skillId = Long.parseLong(entity.getItemKey());
        // Both values stay ValueFields, so an unchanged stage or weight remains undefined and can
        // be told apart from one changed to empty.
        final ValueField<Long> stageId = toStageId(entity.getStage());
        final ValueField<Double> weight = entity.getWeight().toValueField();

        final Optional<String> title = getTitle(entity.getTitle());
        // A rename happens only for a changed, non-blank title; update returning false means no
        // shared skill has this id.
        if (title.isPresent() && !environmentSkillService.update(skillId, title.get()))
        {
            throw new EnvironmentEntityNotFoundException(String.format("Shared skill %s does not exist.", skillId));
        }

        // Whether a plan row already exists decides between updating it and inserting a new one.
        final Optional<PlanSkill> planSkill = registry.run(connection ->
                planSkillPersistence.getForPlan(connection, scenario.getPlanId(), skillId));
        if (planSkill.isPresent())
        {
            // Undefined stage or weight fields are passed on as they are; how they are applied is
            // left to PlanSkillPersistence.update.
            registry.run(connection -> planSkillPersistence.update(connection,
                    scenario.getPlanId(), skillId, stageId, weight));
        }
        else if (entity.isAddToPlan().orElse(false))
        {
            // The shared skill must exist before it is linked to the plan; otherwise the commit of
            // this row fails with EnvironmentEntityNotFoundException.
            if (!environmentSkillService.get(Collections.singletonList(skillId)).containsKey(skillId))
            {
                throw new EnvironmentEntityNotFoundException(String.format("Shared skill %s does not exist.", skillId));
            }
            // A new row has no earlier values to keep, so undefined fields become empty. For
            // example, an unchanged stage and a weight changed to 2.5 insert no stage and weight
            // 2.5.
            registry.run(connection -> planSkillPersistence.insert(connection, scenario.getPlanId(), skillId,
                    stageId.isDefined() ? stageId.getValue() : Optional.empty(),
                    weight.isDefined() ? weight.getValue() : Optional.empty()));
        }
        // A row with no plan skill and no addToPlan flag changes at most the shared skill's title.
        return DefaultUpdateResult.createDefault();
    }

    private static Optional<String> getTitle(final ScenarioField<String> title)
    {
        // Returns empty for an unchanged title, a title changed to none, or a title of only
        // whitespace. A title such as "  Java " is returned as stored, without trimming.
        if (!title.isChanged() || !title.getValue().isPresent() || title.getValue().get().trim().isEmpty())
        {
            return Optional.empty();
        }
        return title.getValue();
    }

    /**
     * The stage's skill id; a stage the scenario added must be committed first.
     */
    private static ValueField<Long> toStageId(final ScenarioField<String> stage)
            throws DataValidationException, ScenarioUncommittedForeignKeyException
    {
        if (!stage.isChanged())
        {
            // An unchanged stage gives an undefined field, distinct from a cleared one.
            return ValueField.createUndefined();
        }
        if (!stage.getValue().isPresent())
        {
            // A stage changed to none gives a defined empty value, meaning no stage.
            return ValueField.createDefined(Optional.empty());
        }
        final String stageKey = stage.getValue().get();
        // A key that isRealId rejects belongs to a stage not yet stored, so there is no stage id
        // to write.
        if (!ScenarioEntityUtil.isRealId(stageKey))
        {
            throw new ScenarioUncommittedForeignKeyException(
                    String.format("The stage %s of the skill is not committed yet.", stageKey));
        }
        // A real key such as "17" becomes the stage id 17.
        return ValueField.createDefined(Optional.of(Long.parseLong(stageKey)));
    }
}

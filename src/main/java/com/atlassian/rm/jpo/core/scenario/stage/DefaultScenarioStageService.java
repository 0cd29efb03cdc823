/*
 * Runs a scenario's stage edits, each inside one database transaction, and keeps the scenario's
 * skills in line with them. Plain add, update, delete and revert pass straight to the stage
 * persistence on the transaction's connection. The richer add also points a list of skills at the
 * new stage, finding that stage's key in the add result's change counts. The richer delete removes
 * chosen skills and moves the other skills of the deleted stages to an alternate stage, reading
 * those skills through the skill service before any stage row is deleted. Titles are checked
 * before any transaction opens.
 */
package com.atlassian.rm.jpo.core.scenario.stage;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.skill.ScenarioSkillPersistence;
import com.atlassian.rm.jpo.core.scenario.skill.data.DefaultScenarioSkillDescription;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageAddWithAssociatedSkillsResult;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageDescription;
import com.atlassian.rm.jpo.core.skill.SkillService;
import com.atlassian.rm.jpo.core.skill.data.MergedPlanSkill;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.stage.DefaultScenarioStageService")
public class DefaultScenarioStageService implements ScenarioStageService
{
    private final TransactionHandler transactionHandler;
    private final ScenarioStagePersistence scenarioStagePersistence;
    private final ScenarioSkillPersistence scenarioSkillPersistence;
    private final SkillService skillService;

    @Autowired
    public DefaultScenarioStageService(final TransactionHandler transactionHandler,
                                       final ScenarioStagePersistence scenarioStagePersistence,
                                       final ScenarioSkillPersistence scenarioSkillPersistence,
                                       final SkillService skillService)
    {
        this.transactionHandler = transactionHandler;
        this.scenarioStagePersistence = scenarioStagePersistence;
        this.scenarioSkillPersistence = scenarioSkillPersistence;
        this.skillService = skillService;
    }

    @Override
    public ScenarioOperationResult add(final ScenarioAddRequest<ScenarioStageDescription> addRequest) throws Exception
    {
        // Validation runs before the transaction, so a bad title throws without touching the
        // database.
        validateTitle(addRequest.getDescription());
        return transactionHandler.inDatabaseTransaction(registry ->
                registry.run(connection -> scenarioStagePersistence.add(connection, addRequest)));
    }

    @Override
    public ScenarioStageAddWithAssociatedSkillsResult add(final ScenarioAddRequest<ScenarioStageDescription> addRequest,
                                                          @Nullable final List<String> skills) throws Exception
    {
        validateTitle(addRequest.getDescription());
        // The stage add and the skill update use the same connection inside one transaction.
        return transactionHandler.inDatabaseTransaction(registry -> registry.run(connection ->
        {
            final ScenarioOperationResult result = scenarioStagePersistence.add(connection, addRequest);
            // The new key is needed before skills can point at the stage; getAddedKey throws if
            // the result reports no added stage.
            final String stageKey = getAddedKey(result);
            // A null or empty list skips the skill update, and the result then holds only the
            // stage add.
            if (skills != null && !skills.isEmpty())
            {
                // Skill changes are merged into the stage result, so the caller sees one combined
                // change count.
                result.incorporate(scenarioSkillPersistence.update(connection, new DefaultBatchScenarioUpdateRequest<>(
                        addRequest.getScenario(), moveToStage(Optional.of(stageKey)), skills)));
            }
            return new ScenarioStageAddWithAssociatedSkillsResult(stageKey, result);
        }));
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioStageDescription> updateRequest)
            throws Exception
    {
        return transactionHandler.inDatabaseTransaction(registry ->
                registry.run(connection -> scenarioStagePersistence.update(connection, updateRequest)));
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        return transactionHandler.inDatabaseTransaction(registry ->
                registry.run(connection -> scenarioStagePersistence.delete(connection, deleteRequest)));
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest,
                                          @Nullable final List<String> skills,
                                          final Optional<String> alternate) throws Exception
    {
        // A set makes duplicate keys count once, and it serves two purposes: choosing which skills
        // to delete and excluding those skills from the move. Null means no skill is deleted.
        final Set<String> deletedSkills = skills == null ? new HashSet<>() : new HashSet<>(skills);
        return transactionHandler.inDatabaseTransaction(registry ->
        {
            // The skills of the deleted stages are read first: deleting a stage clears the scenario's
            // references to it.
            final List<String> skillsToMove = getSkillsOfStages(deleteRequest, deletedSkills);
            return registry.run(connection ->
            {
                // Inside the connection work the order is fixed: stages first, then the chosen
                // skills, then the move of the remaining ones.
                final ScenarioOperationResult result = scenarioStagePersistence.delete(connection, deleteRequest);
                // Skipped when empty, so no delete request without keys is sent.
                if (!deletedSkills.isEmpty())
                {
                    result.incorporate(scenarioSkillPersistence.delete(connection,
                            new DefaultBatchScenarioItemDeleteRequest(deleteRequest.getScenario(),
                                    new ArrayList<>(deletedSkills))));
                }
                // Example: deleting stage S1, whose skills are A and B, with a skills list of [A]
                // deletes A and moves B to the alternate stage.
                if (!skillsToMove.isEmpty())
                {
                    // With an empty alternate, moveToStage marks the stage as changed to no value
                    // for every moved skill.
                    result.incorporate(scenarioSkillPersistence.update(connection, new DefaultBatchScenarioUpdateRequest<>(
                            deleteRequest.getScenario(), moveToStage(alternate), skillsToMove)));
                }
                return result;
            });
        });
    }

    @Override
    public ScenarioOperationResult revert(final BatchScenarioRevertRequest revertRequest) throws Exception
    {
        return transactionHandler.inDatabaseTransaction(registry ->
                registry.run(connection -> scenarioStagePersistence.revert(connection, revertRequest)));
    }

    private List<String> getSkillsOfStages(final BatchScenarioItemDeleteRequest deleteRequest,
                                           final Set<String> excludedSkills) throws Exception
    {
        // A set gives a quick membership test against every merged skill of the plan.
        final Set<String> stageKeys = new HashSet<>(deleteRequest.getItemKeys());
        // Loads the plan's merged skills as seen by this scenario, then keeps those whose stage is
        // one of the deleted keys and that are not excluded; a skill with no stage never matches.
        final List<MergedPlanSkill> skills = skillService.getMerged(deleteRequest.getScenario().getPlanId(),
                Optional.of(deleteRequest.getScenario().getScenarioId()), true);
        final List<String> keys = new ArrayList<>();
        for (final MergedPlanSkill skill : skills)
        {
            final Optional<String> stage = skill.getValues().getStage();
            if (stage.isPresent() && stageKeys.contains(stage.get()) && !excludedSkills.contains(skill.getItemKey()))
            {
                keys.add(skill.getItemKey());
            }
        }
        return keys;
    }

    /**
     * Builds a skill description in which only the stage field is flagged as changed; the other
     * two fields are unchanged and the last argument is empty.
     */
    private static ScenarioSkillDescription moveToStage(final Optional<String> stageKey) throws DataValidationException
    {
        return new DefaultScenarioSkillDescription(ScenarioField.<String>createUnchanged(),
                ScenarioField.createChanged(stageKey),
                ScenarioField.<Double>createUnchanged(),
                Optional.empty());
    }

    private static String getAddedKey(final ScenarioOperationResult result) throws DataValidationException
    {
        // The change count lists the affected stage keys with their scenario type, and the first
        // one marked ADDED is returned. Map order is not defined, so this depends on the add
        // reporting a single added stage.
        final Map<RangedItemKey, ScenarioType> stages = result.getChangeCount().getAffectedKeys(ScenarioEntityTargetType.Stage);
        for (final Map.Entry<RangedItemKey, ScenarioType> entry : stages.entrySet())
        {
            if (entry.getValue() == ScenarioType.ADDED)
            {
                return entry.getKey().getItemKey();
            }
        }
        // Reached when no affected stage key is marked ADDED, for example when the count is empty.
        throw new DataValidationException("The stage could not be added.");
    }

    /**
     * Rejects a title that is unchanged, changed to no value, or only whitespace; for example, "
     * " trims to "" and fails, while " Build " passes.
     */
    private static void validateTitle(final ScenarioStageDescription description) throws DataValidationException
    {
        // A stage added in a scenario becomes a shared skill on commit, which needs a title.
        if (!description.getTitle().isChanged() || !description.getTitle().getValue().isPresent()
                || description.getTitle().getValue().get().trim().isEmpty())
        {
            throw new DataValidationException("A new stage needs a title.");
        }
    }
}

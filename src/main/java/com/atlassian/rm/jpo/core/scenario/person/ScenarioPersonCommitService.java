/*
 * Writes a scenario's person changes through to the environment's person and ability services,
 * inside a transaction that the registry runs. add, update and delete override the base commit
 * service's steps, and each of them calls commitAbilities. commitAbilities turns the scenario's
 * added and deleted ability rows for that person into environment changes and then removes those
 * rows. Creations and renames run as GenericTransactional steps whose rollback undoes them, while
 * person and ability deletions are registered on the connection and run after the transaction.
 * transactionalCommitInternal adds a path for a stored person that has ability rows but no person
 * row.
 */
package com.atlassian.rm.jpo.core.scenario.person;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapterListener;
import com.atlassian.rm.common.persistence.transaction.GenericTransactional;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.ability.ScenarioAbilityPersistence;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.common.BaseScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPerson;
import com.atlassian.rm.jpo.core.team.data.MergedPerson;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.ability.Ability;
import com.atlassian.rm.jpo.env.ability.EnvironmentAbilityService;
import com.atlassian.rm.jpo.env.persons.EnvironmentPersonService;
import com.atlassian.rm.jpo.env.persons.Person;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.person.ScenarioPersonCommitService")
public class ScenarioPersonCommitService extends BaseScenarioEntityCommitService<ScenarioPerson, MergedPerson>
{
    private static final Log LOGGER = Log.with(ScenarioPersonCommitService.class);

    private final EnvironmentPersonService environmentPersonService;
    private final EnvironmentAbilityService environmentAbilityService;
    private final ScenarioAbilityPersistence scenarioAbilityPersistence;
    /**
     * Kept here as well as in the base class so that transactionalCommitInternal can look up
     * person rows directly.
     */
    private final ScenarioPersonPersistence scenarioPersonPersistence;

    @Autowired
    public ScenarioPersonCommitService(final TransactionHandler transactionHandler,
                                       final ScenarioEntityChangeSequenceService changeSequenceService,
                                       final ScenarioPersonPersistence scenarioPersonPersistence,
                                       final EnvironmentPersonService environmentPersonService,
                                       final EnvironmentAbilityService environmentAbilityService,
                                       final ScenarioAbilityPersistence scenarioAbilityPersistence,
                                       final ScenarioPersonChangeCollector scenarioPersonChangeCollector)
    {
        // The one person persistence object fills all five slots between the change sequence
        // service and the change collector.
        super(transactionHandler, changeSequenceService, scenarioPersonPersistence, scenarioPersonPersistence,
                scenarioPersonPersistence, scenarioPersonPersistence, scenarioPersonPersistence,
                scenarioPersonChangeCollector);
        this.environmentPersonService = environmentPersonService;
        this.environmentAbilityService = environmentAbilityService;
        this.scenarioAbilityPersistence = scenarioAbilityPersistence;
        this.scenarioPersonPersistence = scenarioPersonPersistence;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        return ScenarioEntityTargetType.Person;
    }

    @Override
    protected AddResult add(final Registry registry, final ScenarioPerson entity, final Scenario scenario) throws Exception
    {
        // A new person is created from its title, so an absent title fails the commit with a
        // validation error before anything is created.
        if (!entity.getTitle().getValue().isPresent())
        {
            throw new DataValidationException(String.format("Person %s has no title.", entity.getItemKey()));
        }
        // Runs as a GenericTransactional step whose rollback deletes the person it created.
        final long personId = registry.run(new CreatePerson(entity.getTitle().getValue().get()));
        // A person that did not exist yet has no environment abilities, so the existing set is
        // empty. Only the scenario's added abilities for this item key are created, and deleted
        // ability rows are left alone.
        final ScenarioOperationResult result =
                commitAbilities(registry, scenario, entity.getItemKey(), personId, new HashSet<>());
        // The new environment id becomes the item key, and no scenario entity is returned with it.
        return new AbilitiesCommittedAddResult(String.valueOf(personId), result);
    }

    // A stored person whose only changes are abilities has no row; committing it commits those.
    @Override
    protected ScenarioCommitResult transactionalCommitInternal(final Registry registry, final Scenario scenario,
                                                               final String itemKey,
                                                               final ScenarioOperationResult opResult) throws Exception
    {
        // Looks for a scenario person row for this item key in a connection step of its own.
        final boolean hasRow = registry.run(connection ->
                scenarioPersonPersistence.get(connection, scenario.getScenarioId(), itemKey).isPresent());
        // A person with a row, or one whose key is not a real id, takes the base commit path
        // unchanged.
        if (hasRow || !ScenarioEntityUtil.isRealId(itemKey))
        {
            return super.transactionalCommitInternal(registry, scenario, itemKey, opResult);
        }
        // From here on, itemKey is the real id of a stored person whose only scenario changes can
        // be ability rows.
        final long personId = Long.parseLong(itemKey);
        final Optional<Person> person = environmentPersonService.getPerson(personId);
        if (!person.isPresent())
        {
            throw new EnvironmentEntityNotFoundException(String.format("Person %s could not be found.", personId));
        }
        final ScenarioOperationResult result =
                commitAbilities(registry, scenario, itemKey, personId, abilityKeys(person.get()));
        // When no ability row was committed for the person, the base path decides the result, just
        // as for a person with a row.
        if (result.getChangeCount().getAllAffectedKeys().isEmpty())
        {
            return super.transactionalCommitInternal(registry, scenario, itemKey, opResult);
        }
        // The caller's operation result is folded into the ability result, which then becomes the
        // success result.
        result.incorporate(opResult);
        return ScenarioCommitResult.createSuccess(result);
    }

    /**
     * Environment ability ids as strings, so that they compare with scenario ability item keys; a
     * person with no abilities gives an empty set.
     */
    private static Set<String> abilityKeys(final Person person)
    {
        final Set<String> keys = new HashSet<>();
        for (final Ability ability : person.getAbilities())
        {
            keys.add(String.valueOf(ability.getId()));
        }
        return keys;
    }

    @Override
    protected ScenarioOperationResult delete(final Registry registry, final ScenarioPerson entity, final Scenario scenario)
            throws Exception
    {
        // The item key of a stored person is its numeric environment id; a non-numeric key fails
        // here with NumberFormatException.
        final long personId = Long.parseLong(entity.getItemKey());
        // Only registered here: the person is deleted after the transaction, and the scenario
        // result carries no changes.
        afterCommit(registry, String.format("person %d", personId), () -> environmentPersonService.deletePerson(personId));
        return ScenarioOperationResult.empty();
    }

    @Override
    protected UpdateResult update(final Registry registry, final ScenarioPerson entity, final Scenario scenario) throws Exception
    {
        final long personId = Long.parseLong(entity.getItemKey());
        final Optional<Person> person = environmentPersonService.getPerson(personId);
        if (!person.isPresent())
        {
            throw new EnvironmentEntityNotFoundException(String.format("Person %s could not be found.", personId));
        }
        // The title is renamed only when the scenario changed it to a value; a cleared title
        // leaves the environment title as it is.
        if (entity.getTitle().isChanged() && entity.getTitle().getValue().isPresent())
        {
            // The current environment title goes into the step so that its rollback can write it
            // back.
            registry.run(new RenamePerson(personId, person.get().getTitle(), entity.getTitle().getValue().get()));
        }
        final UpdateResult result = DefaultUpdateResult.createDefault();
        // Ability changes are committed on every update, even when only the title changed, and
        // their result joins the default update result.
        result.getOperationResult().incorporate(
                commitAbilities(registry, scenario, entity.getItemKey(), personId, abilityKeys(person.get())));
        return result;
    }

    /**
     * ADDED rows count only with this person's item key and a real skill id; each creates an
     * environment ability for personId and then drops its row. DELETED rows count only if their
     * item key is in existingAbilityKeys; the ability is deleted after the transaction, while the
     * row is dropped at once. Every other row stays in the scenario. Example: person key "42",
     * with rows ADDED(person 42, skill 7) and DELETED(item 15) and existing {"15"}, gives one
     * ability created for skill 7, one pending deletion of 15, and both rows removed.
     */
    private ScenarioOperationResult commitAbilities(final Registry registry, final Scenario scenario,
                                                    final String personItemKey, final long personId,
                                                    final Set<String> existingAbilityKeys) throws Exception
    {
        final ScenarioOperationResult result = ScenarioOperationResult.empty();
        // Every ability row of the scenario is read and then filtered here, not only this person's
        // rows.
        final List<ScenarioAbility> abilities = scenarioAbilityPersistence.getAll(scenario.getScenarioId());
        for (final ScenarioAbility ability : abilities)
        {
            if (ability.getScenarioType() == ScenarioType.ADDED
                    && ability.getPersonItemKey().map(personItemKey::equals).orElse(false)
                    && ability.getSkillItemKey().map(ScenarioEntityUtil::isRealId).orElse(false))
            {
                registry.run(new CreateAbility(personId, Long.parseLong(ability.getSkillItemKey().get())));
                // The row goes through the same registry as the creation, so the scenario no
                // longer holds an ability that now exists in the environment.
                result.incorporate(removeRow(registry, scenario, ability));
            }
            else if (ability.getScenarioType() == ScenarioType.DELETED && existingAbilityKeys.contains(ability.getItemKey()))
            {
                final long abilityId = Long.parseLong(ability.getItemKey());
                afterCommit(registry, String.format("ability %d", abilityId), () -> environmentAbilityService.delete(abilityId));
                result.incorporate(removeRow(registry, scenario, ability));
            }
        }
        return result;
    }

    // Team management cannot restore what it deleted, so deletions run once the commit succeeded.
    private void afterCommit(final Registry registry, final String what, final EnvironmentDeletion deletion)
            throws Exception
    {
        // The listener is attached to the connection the registry hands to this step.
        // onAfterTransaction runs the deletion, and any exception it throws is logged and
        // swallowed, so it never reaches the caller.
        registry.run(connection ->
        {
            connection.addListener(new ConnectionAdapterListener()
            {
                @Override
                public void onBeforeCommit()
                {
                    LOGGER.debug("%s is deleted from team management after the commit", what);
                }

                @Override
                public void onAfterTransaction()
                {
                    try
                    {
                        deletion.delete();
                    }
                    catch (Exception e)
                    {
                        LOGGER.errorDebug(e, "could not delete %s from team management.", what);
                    }
                }
            });
        });
    }

    @FunctionalInterface
    private interface EnvironmentDeletion
    {
        /**
         * The boolean result is ignored by afterCommit.
         */
        boolean delete() throws Exception;
    }

    /**
     * Deletes the scenario ability row and returns the change it made, which callers fold into
     * their own result.
     */
    private ScenarioOperationResult removeRow(final Registry registry, final Scenario scenario,
                                              final ScenarioAbility ability) throws Exception
    {
        return registry.run(connection ->
                scenarioAbilityPersistence.delete(connection, scenario.getScenarioId(), ability.getItemKey()));
    }

    /**
     * Add result for a person created in the environment: the item key is the new id, the result
     * carries the ability changes, and getScenarioEntity is always empty.
     */
    private static final class AbilitiesCommittedAddResult implements AddResult
    {
        private final String itemKey;
        private final ScenarioOperationResult operationResult;

        private AbilitiesCommittedAddResult(final String itemKey, final ScenarioOperationResult operationResult)
        {
            this.itemKey = itemKey;
            this.operationResult = operationResult;
        }

        @Override
        public String getItemKey()
        {
            return itemKey;
        }

        @Override
        public ScenarioOperationResult getOperationResult()
        {
            return operationResult;
        }

        @Override
        public Optional<ScenarioEntity> getScenarioEntity()
        {
            return Optional.empty();
        }
    }

    /**
     * createdId is set only after createPerson returns, so a rollback after a failed creation
     * deletes nothing.
     */
    private final class CreatePerson implements GenericTransactional<Long>
    {
        private final String title;
        private Optional<Long> createdId = Optional.empty();

        private CreatePerson(final String title)
        {
            this.title = title;
        }

        @Override
        public Long perform() throws Exception
        {
            final long id = environmentPersonService.createPerson(title);
            createdId = Optional.of(id);
            return id;
        }

        @Override
        public void rollback() throws Exception
        {
            if (createdId.isPresent())
            {
                environmentPersonService.deletePerson(createdId.get());
            }
        }
    }

    /**
     * The rollback writes back the title the person held before, and does nothing when the person
     * had none.
     */
    private final class RenamePerson implements GenericTransactional<Boolean>
    {
        private final long personId;
        private final Optional<String> oldTitle;
        private final String newTitle;

        private RenamePerson(final long personId, final Optional<String> oldTitle, final String newTitle)
        {
            this.personId = personId;
            this.oldTitle = oldTitle;
            this.newTitle = newTitle;
        }

        @Override
        public Boolean perform() throws Exception
        {
            // The service's boolean is passed through as the step's result.
            return environmentPersonService.updatePersonTitle(personId, newTitle);
        }

        @Override
        public void rollback() throws Exception
        {
            if (oldTitle.isPresent())
            {
                environmentPersonService.updatePersonTitle(personId, oldTitle.get());
            }
        }
    }

    /**
     * Follows the same pattern as CreatePerson, for one ability linking personId to skillId; the
     * rollback deletes only an ability this step actually created.
     */
    private final class CreateAbility implements GenericTransactional<Long>
    {
        private final long personId;
        private final long skillId;
        private Optional<Long> createdId = Optional.empty();

        private CreateAbility(final long personId, final long skillId)
        {
            this.personId = personId;
            this.skillId = skillId;
        }

        @Override
        public Long perform() throws Exception
        {
            final long id = environmentAbilityService.create(personId, skillId);
            createdId = Optional.of(id);
            return id;
        }

        @Override
        public void rollback() throws Exception
        {
            if (createdId.isPresent())
            {
                environmentAbilityService.delete(createdId.get());
            }
        }
    }
}

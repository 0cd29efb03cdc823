/*
 * Commits scenario resource changes to the environment's resource store, one entity at a time
 * through the registry's transaction. Add creates the resource once its team and person are
 * committed. Update lays the changed fields over the stored resource. Delete postpones the
 * environment removal until the transaction has ended. Create and update run as
 * GenericTransactional steps so the registry can call their rollback, which deletes the created
 * resource or writes back the values read before the update.
 */
package com.atlassian.rm.jpo.core.scenario.resource;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.persistence.ConnectionAdapterListener;
import com.atlassian.rm.common.persistence.transaction.GenericTransactional;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioUncommittedForeignKeyException;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.resource.availability.data.ScenarioResourceAvailability;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.team.data.MergedResource;
import com.atlassian.rm.jpo.core.team.merging.ScenarioResourceAvailabilityConverter;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.resources.EnvironmentResourceService;
import com.atlassian.rm.jpo.env.resources.Resource;
import com.atlassian.rm.jpo.env.resources.ResourceAvailability;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.resource.ScenarioResourceCommitService")
public class ScenarioResourceCommitService extends BaseScenarioEntityCommitService<ScenarioResource, MergedResource>
{
    private static final Log LOGGER = Log.with(ScenarioResourceCommitService.class);

    private final EnvironmentResourceService environmentResourceService;

    @Autowired
    public ScenarioResourceCommitService(final TransactionHandler transactionHandler,
                                         final ScenarioEntityChangeSequenceService changeSequenceService,
                                         final ScenarioResourcePersistence scenarioResourcePersistence,
                                         final EnvironmentResourceService environmentResourceService,
                                         final ScenarioResourceChangeCollector scenarioResourceChangeCollector)
    {
        // One persistence object fills all five persistence parameters of the base class, because
        // ScenarioResourcePersistence combines the read, foreign-key, convert and cascading-revert
        // interfaces.
        super(transactionHandler, changeSequenceService, scenarioResourcePersistence, scenarioResourcePersistence,
                scenarioResourcePersistence, scenarioResourcePersistence, scenarioResourcePersistence,
                scenarioResourceChangeCollector);
        this.environmentResourceService = environmentResourceService;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        return ScenarioEntityTargetType.Resource;
    }

    @Override
    protected AddResult add(final Registry registry, final ScenarioResource entity, final Scenario scenario) throws Exception
    {
        // Both keys are resolved before the create step runs, so an uncommitted team or person
        // fails the add before anything is created in the environment.
        final long teamId = realId(entity.getTeamItemKey(), "team", entity);
        final long personId = realId(entity.getPersonItemKey(), "person", entity);
        // The environment id becomes the committed item key as a string; for example, a created id
        // of 42 gives the key "42".
        final long resourceId = registry.run(new CreateResource(teamId, personId, entity));
        return DefaultAddResult.createDefault(String.valueOf(resourceId));
    }

    /**
     * A key counts as committed only when ScenarioEntityUtil.isRealId accepts it, and an absent
     * key is treated like an uncommitted one. The argument what names the reference in the
     * message, as in "The team of resource X has to be committed first."
     */
    private static long realId(final Optional<String> itemKey, final String what, final ScenarioResource entity)
            throws ScenarioUncommittedForeignKeyException
    {
        if (!itemKey.isPresent() || !ScenarioEntityUtil.isRealId(itemKey.get()))
        {
            throw new ScenarioUncommittedForeignKeyException(String.format(
                    "The %s of resource %s has to be committed first.", what, entity.getItemKey()));
        }
        return Long.parseLong(itemKey.get());
    }

    @Override
    protected ScenarioOperationResult delete(final Registry registry, final ScenarioResource entity, final Scenario scenario)
            throws Exception
    {
        // Committed resources carry their environment id as their item key, as add returns it, so
        // a non-numeric key throws NumberFormatException here.
        final long resourceId = Long.parseLong(entity.getItemKey());
        // Team management cannot restore a deleted membership, so it is removed only after the
        // commit's transaction succeeded.
        registry.run(connection ->
        {
            // The registry step only registers a listener, and nothing is removed from the
            // environment while the step itself runs.
            connection.addListener(new ConnectionAdapterListener()
            {
                @Override
                public void onBeforeCommit()
                {
                    LOGGER.debug("resource %s is deleted from team management after the commit", resourceId);
                }

                @Override
                public void onAfterTransaction()
                {
                    try
                    {
                        // Failures are logged and swallowed: by this point the transaction is
                        // over, so a resource that cannot be removed stays in the environment and
                        // no error reaches the caller.
                        environmentResourceService.deleteResource(resourceId);
                    }
                    catch (Exception e)
                    {
                        LOGGER.errorDebug(e, "could not delete resource %s from team management.", resourceId);
                    }
                }
            });
        });
        // An empty result is returned because the removal happens later, outside this call.
        return ScenarioOperationResult.empty();
    }

    @Override
    protected UpdateResult update(final Registry registry, final ScenarioResource entity, final Scenario scenario) throws Exception
    {
        final long resourceId = Long.parseLong(entity.getItemKey());
        // The stored resource is fetched first so that unchanged fields can be kept and rollback
        // can restore them. An id missing from the returned map gives null and ends the update
        // with EnvironmentEntityNotFoundException.
        final Resource resource = environmentResourceService.getResources(Collections.singletonList(resourceId)).get(resourceId);
        if (resource == null)
        {
            throw new EnvironmentEntityNotFoundException(String.format("Resource %s could not be found.", resourceId));
        }
        registry.run(new UpdateResource(resource, entity));
        return DefaultUpdateResult.createDefault();
    }

    /**
     * The scenario value is used only when the field is changed. For example, unchanged weekly
     * hours keep the stored value, while a changed field with no value yields empty even when a
     * stored value exists.
     */
    private static <T> Optional<T> overlay(final ScenarioField<T> field, final Optional<T> stored)
    {
        return field.isChanged() ? field.getValue() : stored;
    }

    /**
     * Creates the environment resource from the scenario values, treating absent availabilities as
     * an empty list.
     */
    private final class CreateResource implements GenericTransactional<Long>
    {
        private final long teamId;
        private final long personId;
        private final ScenarioResource entity;
        /**
         * This stays empty until the environment call returns, so rolling back a create that
         * failed before then deletes nothing.
         */
        private Optional<Long> createdId = Optional.empty();

        private CreateResource(final long teamId, final long personId, final ScenarioResource entity)
        {
            this.teamId = teamId;
            this.personId = personId;
            this.entity = entity;
        }

        @Override
        public Long perform() throws Exception
        {
            final List<ScenarioResourceAvailability> availabilities =
                    entity.getAvailabilities().getValue().orElse(Collections.emptyList());
            // Unlike update, the weekly hours and the join and leave dates are passed as the
            // scenario's Optionals regardless of their changed flags, because a new resource has
            // no stored values to keep.
            final long id = environmentResourceService.createResource(teamId, personId,
                    entity.getWeeklyHours().getValue(), entity.getJoinDate().getValue(), entity.getLeaveDate().getValue(),
                    ScenarioResourceAvailabilityConverter.toEnvironment(availabilities));
            createdId = Optional.of(id);
            return id;
        }

        @Override
        public void rollback() throws Exception
        {
            if (createdId.isPresent())
            {
                environmentResourceService.deleteResource(createdId.get());
            }
        }
    }

    /**
     * Holds the resource as it was read before the update, which serves both as the fallback for
     * unchanged fields and as the state that rollback writes back.
     */
    private final class UpdateResource implements GenericTransactional<Boolean>
    {
        private final Resource stored;
        private final ScenarioResource entity;

        private UpdateResource(final Resource stored, final ScenarioResource entity)
        {
            this.stored = stored;
            this.entity = entity;
        }

        @Override
        public Boolean perform() throws Exception
        {
            // Availabilities are replaced as one list: a changed field with no value sends an
            // empty list, and an unchanged field sends the stored list again.
            final List<ResourceAvailability> availabilities = entity.getAvailabilities().isChanged()
                    ? ScenarioResourceAvailabilityConverter.toEnvironment(
                            entity.getAvailabilities().getValue().orElse(Collections.emptyList()))
                    : stored.getAvailabilities();
            // The step's result is whatever Boolean updateResource returns for the stored id.
            return environmentResourceService.updateResource(stored.getId(),
                    overlay(entity.getWeeklyHours(), stored.getWeeklyHours()),
                    overlay(entity.getJoinDate(), stored.getJoinDate()),
                    overlay(entity.getLeaveDate(), stored.getLeaveDate()),
                    availabilities);
        }

        @Override
        public void rollback() throws Exception
        {
            // All four stored values are written back, not only the ones this update changed, so
            // any change made between the read and the rollback is overwritten.
            environmentResourceService.updateResource(stored.getId(), stored.getWeeklyHours(), stored.getJoinDate(),
                    stored.getLeaveDate(), stored.getAvailabilities());
        }
    }
}

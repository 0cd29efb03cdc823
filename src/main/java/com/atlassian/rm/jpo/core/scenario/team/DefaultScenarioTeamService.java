/*
 * Keeps the teams of a scenario and the person-backed resources attached to them, passing storage
 * to team and resource persistence. Multi-step operations run inside
 * transactionHandler.inDatabaseTransaction and registry.run, so every persistence call in one
 * operation shares the same connection adapter. The result of each step is merged into one
 * ScenarioOperationResult. addTeamWithResources creates the team first, because its new item key
 * is what the resources point at. Deletion splits the requested keys: updated teams flagged as
 * added to the plan are reverted, and the rest are deleted.
 */
package com.atlassian.rm.jpo.core.scenario.team;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.resource.ScenarioResourcePersistence;
import com.atlassian.rm.jpo.core.scenario.resource.data.DefaultScenarioResourceDescription;
import com.atlassian.rm.jpo.core.scenario.resource.data.PersonifiedScenarioResourceAddRequest;
import com.atlassian.rm.jpo.core.scenario.team.data.BatchScenarioTeamUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeamDescription;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeamUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeamWithResourcesAddRequest;
import com.atlassian.rm.jpo.env.persons.EnvironmentPersonService;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "com.atlassian.rm.jpo.core.scenario.team.DefaultScenarioTeamService")
public class DefaultScenarioTeamService implements ScenarioTeamService
{
    /**
     * Used only to warn about person keys that are skipped while adding resources.
     */
    private static final Log LOGGER = Log.with(DefaultScenarioTeamService.class);

    private final ScenarioTeamPersistence scenarioTeamPersistence;

    private final ScenarioResourcePersistence scenarioResourcePersistence;

    private final TransactionHandler transactionHandler;

    private final EnvironmentPersonService environmentPersonService;

    @Autowired
    public DefaultScenarioTeamService(
        final ScenarioTeamPersistence scenarioTeamPersistence,
        final ScenarioResourcePersistence scenarioResourcePersistence,
        final TransactionHandler transactionHandler,
        final EnvironmentPersonService environmentPersonService)
    {
        this.scenarioTeamPersistence = scenarioTeamPersistence;
        this.scenarioResourcePersistence = scenarioResourcePersistence;
        this.transactionHandler = transactionHandler;
        this.environmentPersonService = environmentPersonService;
    }

    @Override
    public ScenarioOperationResult addTeam(final ScenarioAddRequest<ScenarioTeamDescription> addRequest) throws Exception
    {
        // No transaction is opened here; the persistence overload without a connection adapter
        // handles the single add on its own.
        return scenarioTeamPersistence.add(addRequest);
    }

    @Override
    public ScenarioOperationResult addTeamWithResources(final ScenarioTeamWithResourcesAddRequest teamAddRequest) throws Exception
    {
        return transactionHandler.inDatabaseTransaction(registry ->
        {
            return registry.run(connectionAdapter ->
            {
                // Starts empty and takes in the team result and then each resource result, so the
                // caller sees every created item in one result.
                ScenarioOperationResult batchResult = ScenarioOperationResult.empty();
                ScenarioOperationResult teamCreationResult = scenarioTeamPersistence.add(connectionAdapter, teamAddRequest);
                batchResult.incorporate(teamCreationResult);
                // Assumes the team add yielded a single key; that key becomes the owner of every
                // resource added below.
                String teamItemKey = teamCreationResult.getSingleKey().get().getItemKey();
                // Unparseable or unknown person keys are dropped with a warning rather than
                // failing, so the team is still created with the remaining resources.
                List<String> existingPersonItemKeys = filterOutNonExistingPersonItemKeys(teamAddRequest.getPersonItemKeys(), teamItemKey);
                for ( String personItemKey : existingPersonItemKeys )
                {
                    // Every resource gets the default description and links the new team to one
                    // person key, in the input order.
                    PersonifiedScenarioResourceAddRequest resourceAddRequest = new PersonifiedScenarioResourceAddRequest(
                        teamAddRequest.getScenario(),
                        teamItemKey,
                        DefaultScenarioResourceDescription.DEFAULT,
                        personItemKey
                    );
                    batchResult.incorporate(scenarioResourcePersistence.add(connectionAdapter, resourceAddRequest));
                }
                return batchResult;
            });
        });
    }

    // Filters out person item keys which don't exist in environment
    private List<String> filterOutNonExistingPersonItemKeys(LinkedHashSet<String> inputPersonItemKeys, String teamItemKey) throws EnvironmentServiceException, DataValidationException
    {
        // First pass: parse each key as a long, warning on and skipping failures. Example: input
        // ["12", "abc", "7"] gives ids [12, 7] and a warning for "abc".
        List<Long> personIds = new ArrayList<>();
        for(String personItemKey : inputPersonItemKeys)
        {
            try
            {
                personIds.add(Long.parseLong(personItemKey));
            }
            catch(Exception e)
            {
                LOGGER.warn("Skipping invalid personItemKey=%s", personItemKey);
            }
        }

        List<String> existingPersonKeysWithOrderPreserved = new ArrayList<>();
        // With nothing parsed, including empty input, the environment lookup is skipped and the
        // team gets no resources.
        if (!personIds.isEmpty())
        {
            // One bulk lookup; the key set of the returned map is the set of ids that exist.
            // Continuing the example, if only 7 exists this is {7}.
            Set<Long> existingPersonIds = environmentPersonService.getPersons(new HashSet<>(personIds)).keySet();
            // Iterating the parsed list rather than the set keeps the caller's order; the example
            // yields ["7"] and a warning for 12.
            for (Long personId: personIds)
            {
                if(existingPersonIds.contains(personId))
                {
                    // The key is rebuilt from the parsed number, so an input like "007" comes back
                    // as "7".
                    existingPersonKeysWithOrderPreserved.add(personId.toString());
                }
                else
                {
                    LOGGER.warn("Person not found! Skipping resource creation for teamItemKey=%s, personItemKey=%d", teamItemKey, personId);
                }
            }
        }

        return existingPersonKeysWithOrderPreserved;
    }

    @Deprecated
    @Override
    public ScenarioOperationResult updateTeam(BatchScenarioUpdateRequest<ScenarioTeamDescription> updateRequest) throws Exception
    {

        // Wraps the old request as a one-element batch, so one description is applied to all of
        // its item keys.
        return updateTeam(new BatchScenarioTeamUpdateRequest(
            updateRequest.getScenario(),
            Lists.newArrayList(
                new ScenarioTeamUpdateRequest(updateRequest.getItemKeys(), updateRequest.getDescription()))));
    }

    @Override
    public ScenarioOperationResult updateTeam(BatchScenarioTeamUpdateRequest batchUpdateRequest) throws Exception
    {
        return transactionHandler.inDatabaseTransaction(registry ->
            registry.run(connectionAdapter ->
            {
                ScenarioOperationResult batchResult = ScenarioOperationResult.empty();
                // Each entry becomes its own persistence update, in list order, on the shared
                // connection and scenario; the results are merged.
                for(ScenarioTeamUpdateRequest updateRequest : batchUpdateRequest.getUpdateRequests())
                {
                    BatchScenarioUpdateRequest<ScenarioTeamDescription> persistenceUpdateRequest = new DefaultBatchScenarioUpdateRequest<>(
                        batchUpdateRequest.getScenario(),
                        updateRequest.getDescription(),
                        updateRequest.getItemKeys()
                    );
                    batchResult.incorporate(scenarioTeamPersistence.update(connectionAdapter, persistenceUpdateRequest));
                }
                return batchResult;
            })
        );
    }

    @Override
    public ScenarioOperationResult deleteTeam(BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        // Lookup, deletes and reverts in deleteOrRevert share one transaction and connection.
        return transactionHandler.inDatabaseTransaction(
            registry -> registry.run(connectionAdapter -> deleteOrRevert(connectionAdapter, deleteRequest)));
    }

    @Override
    public ScenarioOperationResult revertTeam(BatchScenarioRevertRequest revertRequest) throws Exception
    {
        return transactionHandler.inDatabaseTransaction(
            registry -> registry.run(
                connectionAdapter -> scenarioTeamPersistence.revert(connectionAdapter, revertRequest)));
    }

    private ScenarioOperationResult deleteOrRevert(ConnectionAdapter connectionAdapter, BatchScenarioItemDeleteRequest deleteRequest)
        throws Exception
    {
        // Loads only the requested teams of this scenario; keys with no stored team are absent
        // from the returned list.
        List<ScenarioTeam> teams = scenarioTeamPersistence
            .getSubSet(connectionAdapter, deleteRequest.getScenario().getScenarioId(), new HashSet(deleteRequest.getItemKeys()));

        // Updated teams that were added to the plan are reverted instead of deleted
        List<String> revertItemKeys = new ArrayList<>();
        for (ScenarioTeam scenarioTeam : teams)
        {
            // Only UPDATED teams whose addToPlan is present and true are reverted; an empty flag
            // counts as not added.
            if (ScenarioType.UPDATED == scenarioTeam.getScenarioType())
            {
                Optional<Boolean> addToPlan = scenarioTeam.isAddToPlan();
                if (addToPlan.isPresent() && addToPlan.get())
                {
                    revertItemKeys.add(scenarioTeam.getItemKey());
                }
            }
        }

        List<String> deleteItemKeys = new ArrayList<>();

        // Every requested key not picked for revert is deleted, in request order, including keys
        // that getSubSet did not find. Example: request [A, B, C], where A is UPDATED with
        // addToPlan true, B is UPDATED with no flag and C is not found, reverts [A] and deletes
        // [B, C].
        for (String requestedKey : deleteRequest.getItemKeys())
        {
            if (!revertItemKeys.contains(requestedKey))
            {
                deleteItemKeys.add(requestedKey);
            }
        }

        ScenarioOperationResult operationResult = ScenarioOperationResult.empty();

        // Empty key lists skip the persistence call; if both lists are empty the result stays
        // empty.
        if (!deleteItemKeys.isEmpty()){
            BatchScenarioItemDeleteRequest deleteTask =
                new DefaultBatchScenarioItemDeleteRequest(deleteRequest.getScenario(), deleteItemKeys);
            ScenarioOperationResult deleteOperationResult =
                 scenarioTeamPersistence.delete(connectionAdapter, deleteTask);

            operationResult.incorporate(deleteOperationResult);
        }

        if (!revertItemKeys.isEmpty())
        {
            BatchScenarioRevertRequest revertTask =
                new DefaultBatchScenarioRevertRequest(deleteRequest.getScenario(), revertItemKeys, new ScenarioChangeSequence());
            ScenarioOperationResult revertOperationResult =
                scenarioTeamPersistence.revert(connectionAdapter, revertTask);

            operationResult.incorporate(revertOperationResult);
        }

        return operationResult;
    }
}

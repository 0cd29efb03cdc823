/*
 * Validates and forwards scenario skill changes to ScenarioSkillPersistence. Adding checks that
 * the description carries a usable title before anything is stored. Update and delete pass
 * straight through. Revert runs the persistence revert inside a connection that DatabaseProvider
 * supplies, because that persistence method needs one.
 */
package com.atlassian.rm.jpo.core.scenario.skill;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.skill.DefaultScenarioSkillService")
public class DefaultScenarioSkillService implements ScenarioSkillService
{
    /**
     * Owns all reads and writes of scenario skill rows; every method here ends in one of its
     * calls.
     */
    private final ScenarioSkillPersistence scenarioSkillPersistence;
    /**
     * Used only by revert, whose persistence call takes an explicit connection.
     */
    private final DatabaseProvider databaseProvider;

    @Autowired
    public DefaultScenarioSkillService(final ScenarioSkillPersistence scenarioSkillPersistence,
                                       final DatabaseProvider databaseProvider)
    {
        this.scenarioSkillPersistence = scenarioSkillPersistence;
        this.databaseProvider = databaseProvider;
    }

    @Override
    public ScenarioOperationResult add(final ScenarioAddRequest<ScenarioSkillDescription> addRequest) throws Exception
    {
        // A skill added in a scenario becomes a shared skill on commit, which needs a title.
        final ScenarioSkillDescription description = addRequest.getDescription();
        // Three cases are rejected: an unchanged title (even one that holds a value), a changed
        // title set to none, and a title of only whitespace, such as "  ", which trims to empty.
        // The commit service applies the same test when it creates the added skill.
        if (!description.getTitle().isChanged() || !description.getTitle().getValue().isPresent()
                || description.getTitle().getValue().get().trim().isEmpty())
        {
            throw new DataValidationException("A new skill needs a title.");
        }
        // Reached only once the title check passes; the persistence result is returned as the
        // method's result.
        return scenarioSkillPersistence.add(addRequest);
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioSkillDescription> updateRequest)
            throws Exception
    {
        return scenarioSkillPersistence.update(updateRequest);
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        return scenarioSkillPersistence.delete(deleteRequest);
    }

    @Override
    public ScenarioOperationResult revert(final BatchScenarioRevertRequest revertRequest) throws Exception
    {
        // The revert works on the connection that the provider hands to the lambda, and its result
        // becomes the method's result.
        return databaseProvider.run(connection -> scenarioSkillPersistence.revert(connection, revertRequest));
    }
}

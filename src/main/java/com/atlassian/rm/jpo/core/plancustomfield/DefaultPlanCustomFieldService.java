/*
 * Manages which custom fields are attached to a plan, each with a filtering flag. Every operation
 * runs its persistence calls inside databaseProvider.run, so all of its steps share the one
 * connection the provider passes in. Adding reads the plan's current fields first and inserts only
 * ids not yet present. Updating rewrites the flags. Removing deletes the matching attachment rows
 * and then clears scenario values for every requested id through the scenario issue persistence.
 */
package com.atlassian.rm.jpo.core.plancustomfield;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomField;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldBatchDeleteRequest;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldBatchOperationRequest;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.ScenarioIssueCustomFieldPersistence;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.plancustomfield.DefaultPlanCustomFieldService")
public class DefaultPlanCustomFieldService implements PlanCustomFieldService
{
    private final DatabaseProvider databaseProvider;
    private final PlanCustomFieldPersistence planCustomFieldPersistence;
    private final ScenarioIssueCustomFieldPersistence scenarioIssueCustomFieldPersistence;

    @Autowired
    public DefaultPlanCustomFieldService(final DatabaseProvider databaseProvider,
                                         final PlanCustomFieldPersistence planCustomFieldPersistence,
                                         final ScenarioIssueCustomFieldPersistence scenarioIssueCustomFieldPersistence)
    {
        this.databaseProvider = databaseProvider;
        this.planCustomFieldPersistence = planCustomFieldPersistence;
        this.scenarioIssueCustomFieldPersistence = scenarioIssueCustomFieldPersistence;
    }

    @Override
    public void addCustomFieldsToPlan(final PlanCustomFieldBatchOperationRequest request) throws Exception
    {
        databaseProvider.run(connection -> {
            // Seeded with the field ids already stored for the plan, so the loop below can skip
            // them.
            final Set<Long> present = new HashSet<>();
            for (PlanCustomField customField : planCustomFieldPersistence.getCustomFieldsForPlan(connection, request.getPlanId()))
            {
                present.add(customField.getCustomFieldId());
            }
            for (PlanCustomFieldRequest customField : request.getRequests())
            {
                // Set.add returns false for an id already stored or already seen earlier in this
                // batch; e.g. stored {10, 20} and requests [20, 30, 30] insert only the first 30.
                // Each insert uses the request's own planId, while the lookup above uses the
                // batch's planId.
                if (present.add(customField.getCustomFieldId()))
                {
                    planCustomFieldPersistence.insert(connection, customField);
                }
            }
        });
    }

    @Override
    public void updateCustomFieldsForPlan(final PlanCustomFieldBatchOperationRequest request) throws Exception
    {
        databaseProvider.run(connection -> {
            for (PlanCustomFieldRequest customField : request.getRequests())
            {
                // There is no existence check: a request whose plan and field pair has no row
                // updates nothing.
                planCustomFieldPersistence.update(connection, customField);
            }
        });
    }

    @Override
    public ScenarioOperationResult removeCustomFieldsFromPlan(final PlanCustomFieldBatchDeleteRequest request) throws Exception
    {
        final long planId = request.getPlanId();
        return databaseProvider.run(connection -> {
            for (PlanCustomField customField : planCustomFieldPersistence.getCustomFieldsForPlan(connection, planId))
            {
                // Matching rows are deleted by their own row id, not by custom field id; requested
                // ids with no row for this plan match nothing here.
                if (request.getCustomFieldIds().contains(customField.getCustomFieldId()))
                {
                    planCustomFieldPersistence.delete(customField.getId(), connection);
                }
            }
            // Runs after the deletes on the same connection and receives the whole requested id
            // set, including ids that had no attachment row; its result becomes the method's
            // result.
            return scenarioIssueCustomFieldPersistence.removeCustomFieldValues(connection, planId, request.getCustomFieldIds());
        });
    }

    @Override
    public List<PlanCustomField> getCustomFieldsForPlan(final long planId) throws Exception
    {
        return databaseProvider.run(connection -> planCustomFieldPersistence.getCustomFieldsForPlan(connection, planId));
    }
}

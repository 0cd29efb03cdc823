/*
 * Past velocities of a board's closed sprints, read through a plan; the test also checks the
 * status codes for two other boards.
 */
package com.atlassian.rm.jpo.rest.service.team.pastvelocity;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.jpo.testing.TestPlans;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The velocities of a Scrum board's closed sprints.
 */
class PastVelocityRestTest
{
    @Test
    void closedSprintsOfScrumBoardsGiveTheVelocities()
    {
        long plan = TestPlans.planId(TestPlans.createPlan("Velocity plan"));
        RestClient rest = PluginHost.rest();
        assertEquals("{\"pastVelocities\":[{\"sprintName\":\"DEMO Sprint 1\",\"velocity\":18.0},"
                + "{\"sprintName\":\"DEMO Sprint 2\",\"velocity\":21.0}]}",
                rest.post("/rest/pastVelocities", "{\"planId\":" + plan + ",\"boardId\":1}").body());
        // Board 2 answers 400, and board 99, which does not exist, answers 404.
        assertEquals(400, rest.post("/rest/pastVelocities", "{\"planId\":" + plan + ",\"boardId\":2}").status());
        assertEquals(404, rest.post("/rest/pastVelocities", "{\"planId\":" + plan + ",\"boardId\":99}").status());
    }
}

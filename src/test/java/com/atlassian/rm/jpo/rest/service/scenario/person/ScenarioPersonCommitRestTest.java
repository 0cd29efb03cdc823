/*
 * Tests that a person added in a scenario, and the skills added to or removed from persons there,
 * reach stored persons when committed through persons/commit. Changes are made directly through
 * host beans, commits go through REST, and the result is read back from the environment person
 * service. The scenario field must be set before post or any helper that uses it runs. The single
 * test is one chain in which each step depends on the commits before it: a new person with a
 * skill, an added skill, a deleted skill, then a rename with a skill.
 */
package com.atlassian.rm.jpo.rest.service.scenario.person;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.ability.ScenarioAbilityService;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilityAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.person.ScenarioPersonPersistence;
import com.atlassian.rm.jpo.core.scenario.person.data.DefaultScenarioPersonDescription;
import com.atlassian.rm.jpo.env.ability.Ability;
import com.atlassian.rm.jpo.env.persons.EnvironmentPersonService;
import com.atlassian.rm.jpo.env.persons.Person;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A person added to a scenario, and the skills the scenario gives or takes from persons,
 * are committed to team management through /persons/commit, as the commit list offers them.
 */
class ScenarioPersonCommitRestTest
{
    /**
     * Set by the test before any request; post reads it for the ids of every body.
     */
    private Scenario scenario;

    private JsonObject post(String path, String json)
    {
        // The fragment is appended right after scenarioId, so it must start with a comma or be
        // empty.
        return PluginHost.rest().post("/rest/" + path, "{\"planId\":" + scenario.getPlanId() + ",\"scenarioId\":"
                + scenario.getScenarioId() + json + "}").json().getAsJsonObject();
    }

    private JsonObject commit(String personKey)
    {
        return post("persons/commit", ",\"itemKey\":\"" + personKey + "\"");
    }

    private JsonObject commitListed(String personKey)
    {
        // Before committing, the scenario's commit list must offer the person under
        // ScenarioPersonChangeCollector; the assertion prints that list if not.
        JsonObject listed = post("scenarios/commit", "").getAsJsonObject("metaData").getAsJsonObject("ScenarioPersonChangeCollector");
        assertTrue(listed.has(personKey), listed.toString());
        return commit(personKey);
    }

    private void addSkill(String personKey, String skillId) throws Exception
    {
        PluginHost.bean(ScenarioAbilityService.class).add(new ScenarioAbilityAddRequest(scenario, personKey, Collections.singletonList(skillId)));
    }

    private static Person person(long id) throws Exception
    {
        // get() on the Optional throws if no stored person has this id.
        return PluginHost.bean(EnvironmentPersonService.class).getPerson(id).get();
    }

    private static List<Long> skills(long personId) throws Exception
    {
        // Skill ids are sorted so comparisons do not depend on the stored order of abilities.
        return person(personId).getAbilities().stream().map(Ability::getSkillId).sorted().collect(Collectors.toList());
    }

    @Test
    void anAddedPersonAndLaterSkillChangesAreCommitted() throws Exception
    {
        JsonObject created = TestPlans.createPlan("Persons");
        scenario = new DefaultScenario(TestPlans.scenarioId(created), TestPlans.planId(created));
        String key = PluginHost.bean(ScenarioPersonPersistence.class).add(new ScenarioAddRequest<>(scenario,
                new DefaultScenarioPersonDescription(ScenarioField.createChanged("Dana")))).getSingleKey().get().getItemKey();
        addSkill(key, "1");
        // The commit answer's itemKey is the new stored person's id, used for every later step.
        long id = commitListed(key).get("itemKey").getAsLong();
        assertEquals("Dana", person(id).getTitle().get());
        assertEquals(Collections.singletonList(1L), skills(id));

        // Once committed, the person is addressed in the scenario by the stored id as a string.
        String stored = String.valueOf(id);
        addSkill(stored, "2");
        assertTrue(commitListed(stored).get("success").getAsBoolean(), "a person whose only change is a skill is listed");
        assertEquals(Arrays.asList(1L, 2L), skills(id));

        // The id of the first stored ability is deleted in the scenario; the later check for [2]
        // shows it was skill 1.
        String first = String.valueOf(person(id).getAbilities().get(0).getId());
        PluginHost.bean(ScenarioAbilityService.class).delete(new DefaultBatchScenarioItemDeleteRequest(scenario, Collections.singletonList(first)));
        assertTrue(commit(stored).get("success").getAsBoolean());
        assertEquals(Collections.singletonList(2L), skills(id));

        PluginHost.bean(ScenarioPersonPersistence.class).update(new DefaultBatchScenarioUpdateRequest<>(scenario,
                new DefaultScenarioPersonDescription(ScenarioField.createChanged("Dana B")), Collections.singletonList(stored)));
        addSkill(stored, "3");
        // The commit answer counts changes per type; one added Ability is expected even though the
        // same commit also renames the person.
        JsonObject counts = commit(stored).getAsJsonObject("change").getAsJsonObject("counts");
        assertEquals(1, counts.getAsJsonObject("Ability").get("ADDED").getAsInt(), "a renamed person's skill change is counted");
        assertEquals("Dana B", person(id).getTitle().get());
        assertEquals(Arrays.asList(2L, 3L), skills(id));
    }
}

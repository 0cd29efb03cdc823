/*
 * Gathers a scenario's person changes, merging each stored scenario person with its environment
 * person record and the scenario's ability rows. The all-persons path loads every row, fetches
 * real persons in one batch and hands the merged list to the entry factory along with all
 * metadata. The single-item path checks metadata first, so an item with none returns empty without
 * loading persons or abilities. Metadata collection also lists persons that have no row but whose
 * abilities changed. It finds each ability's owner first from ability rows and then from the
 * plan's merged teams.
 */
package com.atlassian.rm.jpo.core.scenario.person;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.ability.ScenarioAbilityPersistence;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilities;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultMetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPerson;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.DeepMergedResource;
import com.atlassian.rm.jpo.core.team.data.MergedPerson;
import com.atlassian.rm.jpo.core.team.merging.MergedTeamService;
import com.atlassian.rm.jpo.core.team.merging.PersonScenarioMerger;
import com.atlassian.rm.jpo.env.persons.EnvironmentPersonService;
import com.atlassian.rm.jpo.env.persons.Person;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.person.ScenarioPersonChangeCollector")
public class ScenarioPersonChangeCollector extends BaseCountingScenarioChangeCollector<ScenarioPerson, MergedPerson>
{
    private final ScenarioPersonPersistence scenarioPersonPersistence;
    /**
     * Read in both merge and collectMetaData. Each read loads all of the scenario's ability rows,
     * not just those of one person.
     */
    private final ScenarioAbilityPersistence scenarioAbilityPersistence;
    private final EnvironmentPersonService environmentPersonService;
    private final PersonScenarioMerger personScenarioMerger;
    /**
     * Used only to find the owners of ability rows that carry no person key.
     */
    private final MergedTeamService mergedTeamService;

    @Autowired
    public ScenarioPersonChangeCollector(final ScenarioPersonPersistence scenarioPersonPersistence,
                                         final ScenarioAbilityPersistence scenarioAbilityPersistence,
                                         final EnvironmentPersonService environmentPersonService,
                                         final PersonScenarioMerger personScenarioMerger,
                                         final MergedTeamService mergedTeamService)
    {
        super(scenarioPersonPersistence);
        this.scenarioPersonPersistence = scenarioPersonPersistence;
        this.scenarioAbilityPersistence = scenarioAbilityPersistence;
        this.environmentPersonService = environmentPersonService;
        this.personScenarioMerger = personScenarioMerger;
        this.mergedTeamService = mergedTeamService;
    }

    @Override
    public Collection<ScenarioChangeEntry<MergedPerson>> collect(final Scenario scenario) throws Exception
    {
        // The merged persons and the scenario's full metadata go to the factory together; a person
        // for whom the merger returns nothing is absent from the merged list.
        return ScenarioChangeEntryFactory.create(merge(scenario, scenarioPersonPersistence.getAll(scenario.getScenarioId())),
                scenarioPersonPersistence.getMetaData(scenario.getScenarioId()));
    }

    @Override
    public Optional<ScenarioChangeEntry<MergedPerson>> collect(final Scenario scenario, final String itemKey)
            throws Exception
    {
        final Optional<MetaAwareScenarioEntity> metaData =
                scenarioPersonPersistence.getMetaData(scenario.getScenarioId(), itemKey);
        // Checked first: an item with no metadata has no change to report, and returning here
        // skips loading the person and all abilities.
        if (!metaData.isPresent())
        {
            return Optional.empty();
        }
        final List<ScenarioPerson> persons =
                scenarioPersonPersistence.getSubSet(scenario.getScenarioId(), Collections.singleton(itemKey));
        // Empty if getSubSet finds no row or the merger yields nothing, even though metadata
        // exists for the key.
        return merge(scenario, persons).stream()
                .findFirst()
                .map(person -> ScenarioChangeEntryFactory.create(person, metaData.get()));
    }

    // Also lists stored persons whose only changes are abilities (committed through them). A deleted
    // ability row names no person, so its owner is found among the persons of the plan's teams.
    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        final long scenarioId = scenario.getScenarioId();
        final List<MetaAwareScenarioEntity> metaData = new ArrayList<>(scenarioPersonPersistence.getMetaData(scenarioId));
        // Keys already listed. Because add() returns false for a key that is present, a person is
        // never listed twice, for example once from its own row and again from an ability.
        final Set<String> listed = new HashSet<>();
        metaData.forEach(entity -> listed.add(entity.getItemKey()));
        // Maps an ability item key to the item key of the person who owns it.
        final Map<String, String> personByAbility = new HashMap<>();
        for (final ScenarioAbility ability : scenarioAbilityPersistence.getAll(scenarioId))
        {
            // Stored ability rows go in first with put, so their owner wins; the team scan below
            // only fills gaps with putIfAbsent. Rows without a person key are left to that scan.
            ability.getPersonItemKey().ifPresent(person -> personByAbility.put(ability.getItemKey(), person));
        }
        // Indexes every ability of every resource's person in the plan's merged teams. A person in
        // several teams is visited more than once, which putIfAbsent makes harmless.
        for (final DeepMergedPlanTeam team
                : mergedTeamService.getMergedPlanTeams(scenario.getPlanId(), Optional.of(scenarioId), false))
        {
            for (final DeepMergedResource resource : team.getResources())
            {
                resource.getPerson().getAbilities().forEach(ability ->
                        personByAbility.putIfAbsent(ability.getItemKey(), resource.getPerson().getItemKey()));
            }
        }
        for (final MetaAwareScenarioEntity ability : scenarioAbilityPersistence.getMetaData(scenarioId))
        {
            // Ability rows whose owner is found neither in the rows nor in the teams are left out
            // of the listing.
            final String person = personByAbility.get(ability.getItemKey());
            if (person != null && listed.add(person))
            {
                // Reported as an update of the person, stamped with this ability's change time and
                // user. When one person has several changed abilities, only the first one met
                // supplies them.
                metaData.add(new DefaultMetaAwareScenarioEntity(person, ScenarioType.UPDATED,
                        ability.getLastChangeTimestamp(), ability.getLastChangeUser()));
            }
        }
        return metaData;
    }

    private List<MergedPerson> merge(final Scenario scenario, final List<ScenarioPerson> scenarioPersons) throws Exception
    {
        // Only items with real ids are looked up, in one batch call; the others get an empty
        // environment person below.
        final Map<Long, Person> persons = environmentPersonService.getPersons(
                new HashSet<>(ScenarioEntityUtil.extractRealIdsAsLong(scenarioPersons)));
        // Loaded once for all persons rather than once per person.
        final ScenarioAbilities abilities = ScenarioAbilities.from(scenarioAbilityPersistence.getAll(scenario.getScenarioId()));
        final List<MergedPerson> merged = new ArrayList<>();
        for (final ScenarioPerson scenarioPerson : scenarioPersons)
        {
            final Optional<Person> person = ScenarioEntityUtil.isRealEntity(scenarioPerson)
                    ? Optional.ofNullable(persons.get(Long.parseLong(scenarioPerson.getItemKey())))
                    : Optional.empty();
            // Persons for whom the merger returns empty are dropped, so the result can be shorter
            // than the input.
            personScenarioMerger.merge(person, Optional.of(scenarioPerson), abilities).ifPresent(merged::add);
        }
        return merged;
    }
}

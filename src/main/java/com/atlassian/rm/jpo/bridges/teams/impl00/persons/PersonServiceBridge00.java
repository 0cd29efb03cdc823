/*
 * Adapts the teams plugin's EnrichedPersonService to the PersonServiceBridge types. Each public
 * method creates an accessor for that service, runs one service call inside perform and sends any
 * exception from that call to ExceptionHandler.handleException, casting its result to the method's
 * return type. The read methods pass the plugin's person objects through transformPerson, which
 * copies the description fields into a DefaultPerson and converts the nested Jira user, absences
 * and abilities with the helpers below. The helpers take Object or raw types and cast them to the
 * plugin's generic types.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.persons;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.jpo.bridges.teams.api.ability.Ability;
import com.atlassian.rm.jpo.bridges.teams.api.persons.DefaultJiraUser;
import com.atlassian.rm.jpo.bridges.teams.api.persons.DefaultPerson;
import com.atlassian.rm.jpo.bridges.teams.api.persons.Person;
import com.atlassian.rm.jpo.bridges.teams.api.persons.PersonDescription;
import com.atlassian.rm.jpo.bridges.teams.api.persons.PersonServiceBridge;
import com.atlassian.rm.jpo.bridges.teams.api.persons.absences.DefaultPersonAbsence;
import com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence;
import com.atlassian.rm.jpo.bridges.teams.impl00.common.ExceptionHandler;
import com.atlassian.rm.teams.api.person.EnrichedPersonService;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.bridges.teams.impl00.persons.PersonServiceBridge00")
@SupportedVersions(all = true)
class PersonServiceBridge00 implements PersonServiceBridge {
    /**
     * Each public method builds a new accessor from this provider rather than keeping one.
     */
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    public PersonServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider) {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    @Override
    public long createPerson(final PersonDescription personDescription) throws TeamManagementException, PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException {
        // The accessor is created before the try, so an exception from createServiceAccessor
        // itself skips ExceptionHandler and reaches the caller directly. The same holds for every
        // public method here.
        BundleServiceAccessor<EnrichedPersonService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(EnrichedPersonService.class);

        try {
            return serviceAccessor.perform(enrichedPersonService -> {

                // Only the title and avatar come from the caller's description. The Void type and
                // the empty getJiraUser mean a person created here starts without a Jira user.
                return enrichedPersonService.createPerson(new GeneralPersonDescription<Void>() {
                    @Override
                    public Optional<String> getTitle() {
                        return personDescription.getTitle();
                    }

                    @Override
                    public Optional<String> getAvatarUrl() {
                        return personDescription.getAvatarUrl();
                    }

                    @Override
                    public Optional<Void> getJiraUser() {
                        return Optional.empty();
                    }
                });
            });
        } catch (final Exception e) {
            // The handler's result is cast to Long and unboxed into the long return value.
            return (Long) ExceptionHandler.handleException(e);
        }
    }

    @Override
    public Optional<Person> getPerson(final long id) throws TeamManagementException, PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException {

        BundleServiceAccessor<EnrichedPersonService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(EnrichedPersonService.class);

        try {
            Person person = serviceAccessor.perform(enrichedPersonService -> {
                // getDeepPerson is used so that the description carries the Jira user, absences
                // and abilities that transformPerson reads.
                Optional<com.atlassian.rm.teams.api.person.Person<JiraUser,
                        FullPersonDescription<JiraUser>>> tmPerson = enrichedPersonService.getDeepPerson(id);

                if (tmPerson.isPresent()) {
                    return transformPerson(tmPerson.get());

                }

                // A missing person becomes null inside the lambda and then Optional.empty() below;
                // for example, an unknown id 7 yields an empty result instead of an exception.
                return null;
            });

            return Optional.ofNullable(person);

        }catch (Exception e) {
            return (Optional<Person>) ExceptionHandler.handleException(e);
        }

    }

    @Override
    public ImmutableMap<Long, Person> getPersons(final Set<Long> ids) throws TeamManagementException, PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException {
        BundleServiceAccessor<EnrichedPersonService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(EnrichedPersonService.class);

        try {
            return serviceAccessor.perform(enrichedPersonService -> {
                // The result keeps exactly the keys of the map that getDeepPersons returns. No
                // requested id is added here, so an id the service leaves out simply has no entry.
                return transformPeople(enrichedPersonService.getDeepPersons(ids));
            });
        } catch (final Exception e) {
            return (ImmutableMap<Long, Person>) ExceptionHandler.handleException(e);
        }
    }

    @Override
    public boolean deletePerson(final long id) throws TeamManagementException, PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException {
        BundleServiceAccessor<EnrichedPersonService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(EnrichedPersonService.class);

        try {
            return serviceAccessor.perform(enrichedPersonService -> {
                // The service's boolean is returned as is; this class adds no check of its own
                // before deleting.
                return enrichedPersonService.deletePerson(id);
            });
        } catch (final Exception e) {
            return (Boolean) ExceptionHandler.handleException(e);
        }
    }

    /**
     * Takes a raw ImmutableMap and assigns it to a typed variable without a runtime check. A wrong
     * element type therefore shows up only when transformPerson casts each value.
     */
    private ImmutableMap<Long, Person> transformPeople(final ImmutableMap tmPeopleObject) throws DataValidationException {
        final ImmutableMap<Long, com.atlassian.rm.teams.api.person.Person<JiraUser, GeneralPersonDescription<JiraUser>>> tmPeople = tmPeopleObject;
        final Map<Long, Person> jpoPeople = new HashMap<>();

        // Each key is looked up again with get, and entries are converted one at a time. The first
        // DataValidationException thrown while converting aborts the whole map.
        for (final Long id : tmPeople.keySet()) {
            jpoPeople.put(id, transformPerson(tmPeople.get(id)));
        }

        // The entries are copied into an ImmutableMap, so callers get an unmodifiable result; the
        // HashMap itself is discarded.
        return ImmutableMap.copyOf(jpoPeople);
    }

    /**
     * Maps the plugin person field by field: the id, then the title, avatar URL, Jira user,
     * absences, abilities, start date and end date from its description, in the order
     * DefaultPerson's constructor takes them.
     */
    private Person transformPerson(final Object tmPersonObject) throws DataValidationException {
        final com.atlassian.rm.teams.api.person.Person<JiraUser, FullPersonDescription<JiraUser>> tmPerson =
                (com.atlassian.rm.teams.api.person.Person) tmPersonObject;

        return new DefaultPerson(tmPerson.getId(),
                tmPerson.getDescription().getTitle(),
                tmPerson.getDescription().getAvatarUrl(),
                transformJiraUser(tmPerson.getDescription().getJiraUser()),
                transformAbsences(tmPerson.getDescription().getAbsences()),
                transformAbilities(tmPerson.getDescription().getAbilities()),
                tmPerson.getDescription().getStartDate(),
                tmPerson.getDescription().getEndDate());
    }

    private List<PersonAbsence> transformAbsences(Object absences) {
        List<com.atlassian.rm.teams.api.person.absence.PersonAbsence> personAbsences =
                (List<com.atlassian.rm.teams.api.person.absence.PersonAbsence>) absences;
        // Each plugin absence becomes a DefaultPersonAbsence with the same title, start and end,
        // keeping list order; an empty list gives an empty list.
        return personAbsences.stream()
                .map(input -> new DefaultPersonAbsence(
                        input.getTitle(),
                        input.getStart(),
                        input.getEnd()
                )).collect(Collectors.toList());
    }

    private List<Ability> transformAbilities(Object abilities) {
        List<com.atlassian.rm.teams.api.ability.Ability> tmAbilities =
                (List<com.atlassian.rm.teams.api.ability.Ability>) abilities;
        // Each ability is wrapped, not copied. The anonymous Ability reads the id, skill id and
        // person id from the plugin object on every call, so it stays tied to that object.
        return tmAbilities.stream().map(ability -> new Ability() {

            @Override
            public long getId() {
                return ability.getId();
            }

            @Override
            public long getSkillId() {
                return ability.getSkillId();
            }

            @Override
            public long getPersonId() {
                return ability.getPersonId();
            }

        }).collect(Collectors.toList());
    }

    private Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser> transformJiraUser(final Object jiraUser) throws DataValidationException {
        // The cast is unchecked for the element type, and the value must be an Optional or a
        // ClassCastException is thrown.
        final Optional<JiraUser> jiraUserOptional = (Optional<JiraUser>) jiraUser;
        if (jiraUserOptional.isPresent()){
            // All five fields are taken from the plugin user in DefaultJiraUser's constructor
            // order: title, email, avatar URL, Jira user id and Jira username.
            return Optional.of(new DefaultJiraUser(jiraUserOptional.get().getTitle(),
                    jiraUserOptional.get().getEmail(),
                    jiraUserOptional.get().getAvatarUrl(),
                    jiraUserOptional.get().getJiraUserId(),
                    jiraUserOptional.get().getJiraUsername()));
        } else {
            // An absent Jira user maps to an empty Optional rather than null.
            return Optional.empty();
        }
    }
}

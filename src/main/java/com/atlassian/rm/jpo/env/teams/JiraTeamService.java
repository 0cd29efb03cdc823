/*
 * Adapts the team-management bridge to the environment-side team service, so callers see only
 * environment types. Each public method gets the current bridge from the injected proxy, delegates
 * the call, and turns bridge objects into environment objects such as DefaultTeam, DefaultDeepTeam
 * and DefaultPerson. Failures are translated. PluginNotAvailableException becomes
 * EnvironmentTeamManagementNotAvailableException, and TeamManagementEntityNotAvailableException
 * becomes EnvironmentEntityNotFoundException in updateTeam and getTeamIds. Any other exception is
 * wrapped in EnvironmentServiceException. The proxy is the only instance state, and the class
 * needs no order among calls.
 */
package com.atlassian.rm.jpo.env.teams;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.ability.Ability;
import com.atlassian.rm.jpo.bridges.teams.api.persons.Person;
import com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence;
import com.atlassian.rm.jpo.bridges.teams.api.teams.CreateTeamRequest;
import com.atlassian.rm.jpo.bridges.teams.api.teams.TeamServiceBridge;
import com.atlassian.rm.jpo.bridges.teams.api.teams.TeamServiceBridgeProxy;
import com.atlassian.rm.jpo.bridges.teams.api.teams.UpdateTeamRequest;
import com.atlassian.rm.jpo.bridges.teams.api.teams.UpdateTeamResult;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;
import com.atlassian.rm.jpo.env.persons.DefaultJiraUser;
import com.atlassian.rm.jpo.env.persons.DefaultPerson;
import com.atlassian.rm.jpo.env.persons.absences.DefaultPersonAbsence;
import com.atlassian.rm.jpo.env.resources.ResourceAvailabilityConverter;
import com.atlassian.rm.jpo.utils.teams.TeamsTransformationConfiguration;
import com.atlassian.rm.jpo.utils.teams.TeamsTransformer;
import com.google.common.base.Joiner;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component whose bean name is the class's fully qualified name; it is
 * package-private and reached through the EnvironmentTeamService interface.
 */
@Component("com.atlassian.rm.jpo.env.teams.JiraTeamService")
class JiraTeamService implements EnvironmentTeamService
{
    /**
     * Used only by getTeamIds; the other methods translate exceptions without logging.
     */
    private static final Log LOGGER = Log.with(JiraTeamService.class);

    /**
     * Stores the proxy rather than a bridge, so the bridge is looked up again on every call
     * instead of once at construction.
     */
    private final TeamServiceBridgeProxy teamServiceBridgeProxy;

    @Autowired
    public JiraTeamService(TeamServiceBridgeProxy teamServiceBridgeProxy)
    {
        this.teamServiceBridgeProxy = teamServiceBridgeProxy;
    }

    /**
     * Returns the team id produced by the bridge; conversion to a bridge request happens here, and
     * the environment request is otherwise untouched.
     */
    @Override
    public long createTeam(final EnvironmentCreateTeamRequest request) throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException
    {
        try
        {
            // Environment requests are mapped onto bridge request types rather than passed through
            final TeamServiceBridge teamServiceBridge = teamServiceBridgeProxy.get();
            // The anonymous CreateTeamRequest holds no values of its own; each getter reads the
            // captured request when the bridge calls it.
            return teamServiceBridge.createTeam(new CreateTeamRequest()
            {
                @Override
                public String getTitle()
                {
                    return request.getTitle();
                }

                @Override
                public boolean isShareable()
                {
                    return request.isShareable();
                }

                @Override
                public Optional<String> getAvatarUrl()
                {
                    return request.getAvatarUrl();
                }
            });
        }
        catch (PluginNotAvailableException e)
        {
            // Caught before the generic handler so callers can tell "team management is
            // unavailable" apart from other failures.
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            // Everything else, runtime exceptions included, reaches callers only as
            // EnvironmentServiceException.
            throw new EnvironmentServiceException(e);
        }
    }

    /**
     * Returns the bridge's boolean result unchanged; this class adds no meaning to true or false.
     */
    @Override
    public boolean deleteTeam(long teamId) throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException
    {
        try
        {
            final TeamServiceBridge teamServiceBridge = teamServiceBridgeProxy.get();
            return teamServiceBridge.deleteTeam(teamId);
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    /**
     * Yields an empty Optional when the bridge finds no team. A DataValidationException from the
     * conversion is not caught separately and ends up wrapped as EnvironmentServiceException.
     */
    @Override
    public Optional<Team> getTeam(long id) throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException
    {
        try
        {
            final TeamServiceBridge teamServiceBridge = teamServiceBridgeProxy.get();
            final Optional<com.atlassian.rm.jpo.bridges.teams.api.teams.Team> bridgeTeamOptional = teamServiceBridge.getTeam(id);
            // A missing team is reported as an empty result rather than as an exception, unlike
            // the entity-not-found handling in updateTeam.
            if (!bridgeTeamOptional.isPresent()){
                return Optional.empty();
            }
            final com.atlassian.rm.jpo.bridges.teams.api.teams.Team bridgeTeam = bridgeTeamOptional.get();
            return Optional.of(toEnvironmentTeam(bridgeTeam));
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    /**
     * Builds a map from team id to converted team; ids the bridge does not return are simply
     * absent from the map.
     */
    @Override
    public Map<Long, Team> getTeams(Set<Long> ids) throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException
    {
        try
        {
            final TeamServiceBridge teamServiceBridge = teamServiceBridgeProxy.get();
            final Collection<com.atlassian.rm.jpo.bridges.teams.api.teams.Team> bridgeTeams = teamServiceBridge.getTeams(ids);
            // A HashMap, so callers get no ordering of teams.
            final Map<Long, Team> teams = new HashMap<>();
            for (com.atlassian.rm.jpo.bridges.teams.api.teams.Team bridgeTeam : bridgeTeams)
            {
                final Team team = toEnvironmentTeam(bridgeTeam);
                // Keyed by the converted team's id; if the bridge returned two teams with the same
                // id, the later one would replace the earlier one.
                teams.put(team.getId(), team);
            }
            return teams;
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    /**
     * Deep teams carry their resources and people. The conversion is driven by TeamsTransformer,
     * which calls back into the configuration below to read source objects and build target ones.
     */
    @Override
    public Map<Long, DeepTeam> getDeepTeams(Set<Long> ids) throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException
    {
        try
        {
            final TeamServiceBridge teamServiceBridge = teamServiceBridgeProxy.get();
            final Map<Long, com.atlassian.rm.jpo.bridges.teams.api.teams.DeepTeam> bridgeTeams = teamServiceBridge.getDeepTeams(ids);
            // Type arguments list the four bridge types (team, resource, person, Jira user) and
            // then the four environment types they become.
            return TeamsTransformer.transform(bridgeTeams, new TeamsTransformationConfiguration<com.atlassian.rm.jpo.bridges.teams.api.teams.DeepTeam, com.atlassian.rm.jpo.bridges.teams.api.teams.DeepResource, Person,
                    com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser, DeepTeam, DeepResource, com.atlassian.rm.jpo.env.persons.Person, com.atlassian.rm.jpo.env.persons.JiraUser>()
            {
                @Override
                public long getSourceTeamId(com.atlassian.rm.jpo.bridges.teams.api.teams.DeepTeam sourceTeam)
                {
                    return sourceTeam.getId();
                }

                @Override
                public List<com.atlassian.rm.jpo.bridges.teams.api.teams.DeepResource> getSourceResources(com.atlassian.rm.jpo.bridges.teams.api.teams.DeepTeam sourceTeam)
                {
                    return sourceTeam.getResources();
                }

                @Override
                public Person getSourcePerson(com.atlassian.rm.jpo.bridges.teams.api.teams.DeepResource sourceResource)
                {
                    return sourceResource.getPerson();
                }

                @Override
                public Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser> getSourceJiraUser(Person person)
                {
                    return person.getJiraUser();
                }

                @Override
                public long getSourcePersonId(Person sourcePerson)
                {
                    return sourcePerson.getId();
                }

                // An absent source user stays absent; a present one is copied field by field into
                // a new DefaultJiraUser.
                @Override
                public Optional<com.atlassian.rm.jpo.env.persons.JiraUser> createTargetJiraUser(Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser> sourceJiraUser) throws DataValidationException
                {
                    if (sourceJiraUser.isPresent())
                    {
                        // The cast widens DefaultJiraUser to the environment JiraUser interface so
                        // Optional.of yields the declared return type.
                        return Optional.of((com.atlassian.rm.jpo.env.persons.JiraUser)
                                new DefaultJiraUser(
                                        sourceJiraUser.get().getTitle(),
                                        sourceJiraUser.get().getEmail(),
                                        sourceJiraUser.get().getAvatarUrl(),
                                        sourceJiraUser.get().getJiraUserId(),
                                        sourceJiraUser.get().getJiraUsername()));
                    }
                    return Optional.empty();
                }

                // The Jira user arrives already converted, so it must be built before the person.
                // Absences and abilities are converted into new lists collected from streams.
                @Override
                public com.atlassian.rm.jpo.env.persons.Person createTargetPerson(Person sourcePerson, Optional<com.atlassian.rm.jpo.env.persons.JiraUser> targetJiraUser) throws DataValidationException
                {
                    return new DefaultPerson(
                            sourcePerson.getId(),
                            sourcePerson.getTitle(),
                            sourcePerson.getAvatarUrl(),
                            targetJiraUser,
                            sourcePerson.getAbsences().stream()
                                    .map((Function<PersonAbsence, com.atlassian.rm.jpo.env.persons.absences.PersonAbsence>)
                                            absence -> new DefaultPersonAbsence(absence.getTitle(), absence.getStart(), absence.getEnd()))
                                    .collect(Collectors.toList()),
                            sourcePerson.getAbilities().stream()
                                    .map((Function<Ability, com.atlassian.rm.jpo.env.ability.Ability>)
                                            ability -> new com.atlassian.rm.jpo.env.ability.Ability()
                                            {
                                                // The anonymous Ability copies nothing. Each getter
                                                // reads the captured bridge ability at call time.
                                                @Override
                                                public long getId()
                                                {
                                                    return ability.getId();
                                                }

                                                @Override
                                                public long getSkillId()
                                                {
                                                    return ability.getSkillId();
                                                }

                                                @Override
                                                public long getPersonId()
                                                {
                                                    return ability.getPersonId();
                                                }
                                            })
                                    .collect(Collectors.toList()),
                            sourcePerson.getStartDate(),
                            sourcePerson.getEndDate()
                    );
                }

                // Takes the person that was already converted, so persons are built before
                // resources. Availabilities go through ResourceAvailabilityConverter, and the
                // remaining fields are passed through as they are.
                @Override
                public DeepResource createTargetResource(com.atlassian.rm.jpo.bridges.teams.api.teams.DeepResource sourceResource, com.atlassian.rm.jpo.env.persons.Person targetPerson) throws DataValidationException
                {
                    return new DefaultDeepResource(
                            sourceResource.getId(),
                            targetPerson,
                            sourceResource.getWeeklyHours(),
                            sourceResource.getJoinDate(),
                            sourceResource.getLeaveDate(),
                            ResourceAvailabilityConverter.fromApiEntity(sourceResource.getAvailabilities())
                    );
                }

                // Receives the fully converted resource list, so each team is assembled last,
                // after all of its resources.
                @Override
                public DeepTeam createTargetTeam(com.atlassian.rm.jpo.bridges.teams.api.teams.DeepTeam sourceTeam, List<DeepResource> targetResources) throws DataValidationException
                {
                    return new DefaultDeepTeam(
                            sourceTeam.getId(),
                            sourceTeam.getTitle(),
                            sourceTeam.getAvatarUrl(),
                            sourceTeam.isShareable(),
                            targetResources
                    );
                }
            });
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    /**
     * Forwards the update through an anonymous UpdateTeamRequest that reads the captured request
     * lazily. It returns a result that carries the rollback request the bridge supplied.
     */
    @Override
    public EnvironmentUpdateTeamResult updateTeam(final EnvironmentUpdateTeamRequest request) throws EnvironmentServiceException
    {
        try
        {
            // Environment requests are mapped onto bridge request types rather than passed through
            final TeamServiceBridge teamServiceBridge = teamServiceBridgeProxy.get();
            // Title and shareable flag stay Optional end to end, exactly as the environment
            // request gives them; the bridge decides what an empty value means.
            UpdateTeamResult updateTeamResult = teamServiceBridge.updateTeam(new UpdateTeamRequest()
            {
                @Override
                public long getTeamId()
                {
                    return request.getTeamId();
                }

                @Override
                public Optional<String> getTitle()
                {
                    return request.getTitle();
                }

                @Override
                public Optional<Boolean> isShareable()
                {
                    return request.isShareable();
                }
            });
            // The bridge's rollback request is rebuilt as an EnvironmentUpdateTeamRequest, so the
            // returned result holds no bridge types.
            return new EnvironmentUpdateTeamResult(
                    new EnvironmentUpdateTeamRequest(
                            updateTeamResult.getRollbackRequest().getTeamId(),
                            updateTeamResult.getRollbackRequest().getTitle(),
                            updateTeamResult.getRollbackRequest().isShareable()));
        }
        catch (TeamManagementEntityNotAvailableException e)
        {
            // Checked before the plugin and generic handlers, so a team the bridge cannot find is
            // reported as not found rather than as a general service error.
            throw new EnvironmentEntityNotFoundException(e);
        }
        catch (PluginNotAvailableException e)
        {
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    /**
     * Returns the bridge's id set as it is, not a copy, and logs it at debug level before and
     * after the lookup.
     */
    @Override
    public Set<Long> getTeamIds() throws EnvironmentServiceException
    {
        LOGGER.debug("retrieve all team ids");

        try
        {
            final TeamServiceBridge teamServiceBridge = this.teamServiceBridgeProxy.get();
            final Set<Long> teamIds = teamServiceBridge.getTeamIds();

            // For ids {3, 7} this logs a count of 2 followed by the ids joined with commas, e.g.
            // "3,7"; the order follows the set's iteration order.
            LOGGER.debug("found team %d team ids: %s",
                    teamIds.size(),
                    Joiner.on(",").join(teamIds));

            return teamIds;
        }
        catch (TeamManagementEntityNotAvailableException e)
        {
            // Each failure path here logs the exception before translating it, so errors surface
            // in the log even if a caller swallows the rethrown exception.
            LOGGER.exception(e);
            throw new EnvironmentEntityNotFoundException(e);
        }
        catch (PluginNotAvailableException e)
        {
            LOGGER.exception(e);
            throw new EnvironmentTeamManagementNotAvailableException(e);
        }
        catch (Exception e)
        {
            LOGGER.exception(e);
            throw new EnvironmentServiceException(e);
        }
    }

    /**
     * Shared by getTeam and getTeams. It copies only id, title, avatar URL and the shareable flag,
     * and any DataValidationException from DefaultTeam propagates to the callers' generic handler.
     */
    private Team toEnvironmentTeam(com.atlassian.rm.jpo.bridges.teams.api.teams.Team bridgeTeam) throws DataValidationException
    {
        return new DefaultTeam(bridgeTeam.getId(), bridgeTeam.getTitle(), bridgeTeam.getAvatarUrl(), bridgeTeam.isShareable());
    }
}

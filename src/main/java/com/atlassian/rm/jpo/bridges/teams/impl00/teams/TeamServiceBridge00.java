/*
 * Adapts the team-management plugin's team service to the TeamServiceBridge interface, converting
 * between the plugin's team, person and resource types and the bridge's own types. Each operation
 * asks the injected provider for a BundleServiceAccessor and does its work inside perform, so the
 * plugin service is called only from within that callback. Read methods map plugin teams to
 * DefaultTeam, or through TeamsTransformer to DefaultDeepTeam trees of resources, persons,
 * absences and abilities. Write methods pass request fields through to the plugin. Exceptions
 * caught by the try blocks go to ExceptionHandler, whose return value becomes the result; the
 * class keeps no state besides the provider, so calls need no order.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.teams;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.jpo.bridges.teams.api.persons.DefaultJiraUser;
import com.atlassian.rm.jpo.bridges.teams.api.persons.DefaultPerson;
import com.atlassian.rm.jpo.bridges.teams.api.persons.absences.DefaultPersonAbsence;
import com.atlassian.rm.jpo.bridges.teams.api.teams.CreateTeamRequest;
import com.atlassian.rm.jpo.bridges.teams.api.teams.DeepTeam;
import com.atlassian.rm.jpo.bridges.teams.api.teams.DefaultDeepResource;
import com.atlassian.rm.jpo.bridges.teams.api.teams.DefaultDeepTeam;
import com.atlassian.rm.jpo.bridges.teams.api.teams.DefaultTeam;
import com.atlassian.rm.jpo.bridges.teams.api.teams.Team;
import com.atlassian.rm.jpo.bridges.teams.api.teams.TeamServiceBridge;
import com.atlassian.rm.jpo.bridges.teams.api.teams.UpdateTeamRequest;
import com.atlassian.rm.jpo.bridges.teams.api.teams.UpdateTeamResult;
import com.atlassian.rm.jpo.bridges.teams.impl00.common.ExceptionHandler;
import com.atlassian.rm.jpo.bridges.teams.impl00.resources.availability.AvailabilityConverter;
import com.atlassian.rm.jpo.utils.teams.TeamsTransformationConfiguration;
import com.atlassian.rm.jpo.utils.teams.TeamsTransformer;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.resource.DeepResource;
import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.atlassian.rm.teams.api.team.FullEnrichedTeamService;
import com.atlassian.rm.teams.api.team.GeneralTeamService;
import com.atlassian.rm.teams.api.team.TeamDescription;
import com.atlassian.rm.teams.api.team.TeamService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.bridges.teams.impl00.teams.TeamServiceBridge00")
@SupportedVersions(all = true)
class TeamServiceBridge00 implements TeamServiceBridge
{
    /**
     * Used only by updateTeam and getTeamIds; the other methods log nothing themselves.
     */
    private static final Log LOGGER = Log.with(TeamServiceBridge00.class);
    
    /**
     * The only field; each method asks it for a fresh accessor on every call instead of keeping
     * one, so no accessor outlives a single operation.
     */
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;
    
    @Autowired
    public TeamServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }
    
    @Override
    public Optional<Team> getTeam(final long teamId) throws PluginNotAvailableException, TeamManagementException, RelatedEntityNotAvailableException,
        TeamManagementEntityNotAvailableException
    {
        try
        {
            // The accessor is created inside the try, so a failure to obtain the plugin service
            // reaches the same handler as a failure during the call.
            final BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(FullEnrichedTeamService.class);
            return serviceAccessor.perform(teamService -> {
                // The false second argument goes to the plugin unchanged; an empty answer from the
                // plugin becomes an empty Optional here rather than an exception.
                final Optional<com.atlassian.rm.teams.api.team.Team> optionalTeamManagementTeam = teamService.getTeam(teamId, false);
                if (!optionalTeamManagementTeam.isPresent())
                {
                    return Optional.empty();
                }
                else
                {
                    // Conversion runs inside the callback, so a DataValidationException from
                    // building the DefaultTeam leaves through perform and is caught below.
                    return Optional.of(managementToBridgeTeam(optionalTeamManagementTeam.get()));
                }
            });
        }
        catch (final Exception e)
        {
            // Whatever ExceptionHandler returns is returned as this method's result, so the
            // handler decides whether the caller sees an exception or a value.
            return ExceptionHandler.handleException(e);
        }
    }
    
    /**
     * Copies only the id, title, avatar URL and shareable flag from the plugin team; any other
     * description data is dropped. The declared DataValidationException can come only from the
     * DefaultTeam constructor.
     */
    private Team managementToBridgeTeam(final com.atlassian.rm.teams.api.team.Team teamManagementTeam) throws DataValidationException
    {
        final TeamDescription teamManagementTeamDescription = teamManagementTeam.getDescription();
        return new DefaultTeam(teamManagementTeam.getId(),
            teamManagementTeamDescription.getTitle(),
            teamManagementTeamDescription.getAvatarUrl(),
            teamManagementTeamDescription.isShareable());
        
    }
    
    @Override
    public Collection<Team> getTeams(final Set<Long> teamIds)
        throws PluginNotAvailableException, TeamManagementException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        try
        {
            final BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(FullEnrichedTeamService.class);
            return serviceAccessor.perform(teamService -> {
                // The output holds one bridge team per team the plugin returns, in the plugin's
                // iteration order, so its size follows the plugin's result and not the size of
                // teamIds.
                final Collection<com.atlassian.rm.teams.api.team.Team> teamManagementTeams = teamService.getTeams(teamIds);
                // A conversion failure on any team aborts the loop; the partly filled list is
                // discarded and the caller gets only the handler's result.
                final Collection<Team> teams = new ArrayList<>();
                for (final com.atlassian.rm.teams.api.team.Team teamManagementTeam : teamManagementTeams)
                {
                    teams.add(managementToBridgeTeam(teamManagementTeam));
                }
                return teams;
            });
        }
        catch (final Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }
    
    @Override
    public Map<Long, DeepTeam> getDeepTeams(final Set<Long> teamIds)
        throws PluginNotAvailableException, TeamManagementException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        try
        {
            final BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(FullEnrichedTeamService.class);
            return serviceAccessor.perform(teamService -> {
                    // The plugin's deep teams are keyed by team id and carry resources whose
                    // persons may each link to a JiraUser.
                    final Map<Long, com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> teamManagementTeams =
                        teamService.getDeepTeams(teamIds);
                    // The configuration supplies two kinds of callbacks: the getSource methods
                    // walk the plugin tree (team to resources, resource to person, person to Jira
                    // user), and the createTarget methods build bridge objects. Because a target
                    // resource is given its already built target person and a target team its
                    // already built resource list, children are created before their parents.
                    return TeamsTransformer.transform(teamManagementTeams,
                        new TeamsTransformationConfiguration<com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>, DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>, Person<JiraUser, FullPersonDescription<JiraUser>>, JiraUser, DeepTeam, com.atlassian.rm.jpo.bridges.teams.api.teams.DeepResource, com.atlassian.rm.jpo.bridges.teams.api.persons.Person, com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser>()
                    {
                        @Override
                        public long getSourceTeamId(final com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> sourceTeam)
                        {
                            return sourceTeam.getId();
                        }
                        
                        @Override
                        public List<DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> getSourceResources(
                            final com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> sourceTeam)
                        {
                            return sourceTeam.getResources();
                        }
                        
                        @Override
                        public Person<JiraUser, FullPersonDescription<JiraUser>> getSourcePerson(
                            final DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> sourceResource)
                        {
                            return sourceResource.getPerson();
                        }
                        
                        @Override
                        public Optional<JiraUser> getSourceJiraUser(final Person<JiraUser, FullPersonDescription<JiraUser>> sourcePerson)
                        {
                            // The Jira user comes from the person's description and is empty when
                            // the person has none; createTargetJiraUser then receives that empty
                            // value.
                            return sourcePerson.getDescription().getJiraUser();
                        }
                        
                        @Override
                        public com.atlassian.rm.jpo.bridges.teams.api.persons.Person createTargetPerson(
                            final Person<JiraUser, FullPersonDescription<JiraUser>> sourcePerson,
                            final Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser> targetJiraUser) throws DataValidationException
                        {
                            // Builds the bridge person from the source description: the absences
                            // are copied into new DefaultPersonAbsence objects with title, start
                            // and end, the abilities are wrapped, and the start and end dates pass
                            // through unchanged. The target Jira user is the one
                            // createTargetJiraUser produced.
                            return new DefaultPerson(sourcePerson.getId(), sourcePerson.getDescription().getTitle(), sourcePerson.getDescription().getAvatarUrl(),
                                targetJiraUser,
                                sourcePerson.getDescription().getAbsences().stream().map(input -> new DefaultPersonAbsence(input.getTitle(), input.getStart(), input.getEnd())).collect(Collectors.toList()),
                                sourcePerson.getDescription().getAbilities().stream().map(input ->
                                    new com.atlassian.rm.jpo.bridges.teams.api.ability.Ability()
                                    {
                                        @Override
                                        public long getId()
                                        {
                                            return input.getId();
                                        }
                                        
                                        @Override
                                        public long getSkillId()
                                        {
                                            return input.getSkillId();
                                        }
                                        
                                        @Override
                                        public long getPersonId()
                                        {
                                            return input.getPersonId();
                                        }
                                        
                                    }).collect(Collectors.toList()),
                            sourcePerson.getDescription().getStartDate(),
                                sourcePerson.getDescription().getEndDate());
                        }
                        
                        @Override
                        public long getSourcePersonId(final Person<JiraUser, FullPersonDescription<JiraUser>> sourcePerson)
                        {
                            return sourcePerson.getId();
                        }
                        
                        @Override
                        public Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser> createTargetJiraUser(final Optional<JiraUser> sourceJiraUser)
                            throws DataValidationException
                        {
                            // When a user is present its title, email, avatar URL, Jira user id
                            // and Jira username are copied into a DefaultJiraUser. A
                            // DataValidationException from that constructor leaves the transformer
                            // and reaches the catch below.
                            if (sourceJiraUser.isPresent())
                            {
                                return Optional.of(new DefaultJiraUser(
                                    sourceJiraUser.get().getTitle(),
                                    sourceJiraUser.get().getEmail(),
                                    sourceJiraUser.get().getAvatarUrl(),
                                    sourceJiraUser.get().getJiraUserId(),
                                    sourceJiraUser.get().getJiraUsername()));
                            }
                            else
                            {
                                return Optional.empty();
                            }
                        }
                        
                        @Override
                        public com.atlassian.rm.jpo.bridges.teams.api.teams.DeepResource createTargetResource(
                            final DeepResource<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> sourceResource,
                            final com.atlassian.rm.jpo.bridges.teams.api.persons.Person targetPerson) throws DataValidationException
                        {
                            // Weekly hours and the join and leave dates are copied as they are,
                            // while the availabilities go through AvailabilityConverter into the
                            // bridge's form.
                            return new DefaultDeepResource(sourceResource.getId(),
                                targetPerson,
                                sourceResource.getDescription().getWeeklyHours(),
                                sourceResource.getDescription().getJoinDate(),
                                sourceResource.getDescription().getLeaveDate(),
                                AvailabilityConverter.convertFromApiEntity(sourceResource.getDescription().getAvailabilities()));
                        }
                        
                        @Override
                        public DeepTeam createTargetTeam(final com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> sourceTeam,
                            final List<com.atlassian.rm.jpo.bridges.teams.api.teams.DeepResource> targetResources) throws DataValidationException
                        {
                            // The team takes its id, title, avatar and shareable flag from the
                            // source, and its resource list from the transformer's already
                            // converted children.
                            return new DefaultDeepTeam(sourceTeam.getId(),
                                sourceTeam.getDescription().getTitle(),
                                sourceTeam.getDescription().getAvatarUrl(),
                                sourceTeam.getDescription().isShareable(),
                                targetResources);
                        }
                    });
            });
        }
        catch (final Exception e)
        {
            // A failure anywhere in the deep conversion lands here, so one bad person or resource
            // affects the whole result map.
            return ExceptionHandler.handleException(e);
        }
    }
    
    @Override
    public long createTeam(final CreateTeamRequest request)
        throws PluginNotAvailableException, TeamManagementException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        try
        {
            final BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(FullEnrichedTeamService.class);
            // The anonymous TeamDescription holds no copies; each getter reads the request when
            // the plugin calls it. The plugin's returned id becomes the method's result.
            return serviceAccessor.perform(teamService -> {
                return teamService.createTeam(new TeamDescription()
                {
                    @Override
                    public String getTitle()
                    {
                        return request.getTitle();
                    }
                    
                    @Override
                    public Optional<String> getAvatarUrl()
                    {
                        return request.getAvatarUrl();
                    }
                    
                    @Override
                    public boolean isShareable()
                    {
                        return request.isShareable();
                    }
                });
            });
        }
        catch (final Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }
    
    @Override
    public boolean deleteTeam(final long teamId) throws PluginNotAvailableException, TeamManagementException, RelatedEntityNotAvailableException,
        TeamManagementEntityNotAvailableException
    {
        try
        {
            final BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(FullEnrichedTeamService.class);
            return serviceAccessor.perform(teamService -> {
                // The plugin's boolean answer is returned unchanged.
                return teamService.deleteTeam(teamId);
            });
        }
        catch (final Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }
    
    @Override
    public UpdateTeamResult updateTeam(final UpdateTeamRequest updateTeamRequest) throws TeamManagementException, PluginNotAvailableException,
        RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException
    {
        try
        {
            final BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(FullEnrichedTeamService.class);
            final UpdateTeamResult updateResult = serviceAccessor.perform(teamService -> {
                // The team is read before the update both to check that it exists and to capture
                // the values the result reports.
                final Optional<com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>>> deepTeam =
                    teamService.getDeepTeam(updateTeamRequest.getTeamId());
                if (!deepTeam.isPresent())
                {
                    // A missing team raises the plugin's own exception type, which is logged and
                    // then thrown out of perform into the catch, where ExceptionHandler receives
                    // it like any other failure.
                    final com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException ex = new com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException();
                    LOGGER.warnDebug(ex, "could not get deep plan team for team id %s.", updateTeamRequest.getTeamId());
                    throw ex;
                }
                // Only the team id, title and shareable values from the incoming request are
                // forwarded; the fourth constructor argument is always Optional.empty().
                teamService.updateTeam(new com.atlassian.rm.teams.api.team.UpdateTeamRequest(updateTeamRequest.getTeamId(), updateTeamRequest.getTitle(),
                    updateTeamRequest.isShareable(), Optional.empty()));
                
                // the result describes the team as it was read before the update
                final com.atlassian.rm.teams.api.team.DeepTeam<JiraUser, FullResourceDescription, FullPersonDescription<JiraUser>> team = deepTeam.get();
                // UpdateTeamResult is written as a lambda returning an UpdateTeamRequest view over
                // the captured team. For example, updating a team titled "Alpha" with the title
                // "Beta" gives a result whose getTitle returns Optional of "Alpha".
                return () -> new UpdateTeamRequest()
                {
                    @Override
                    public long getTeamId()
                    {
                        return team.getId();
                    }
                    
                    @Override
                    public Optional<String> getTitle()
                    {
                        // A null title in the captured description yields an empty Optional
                        // instead of an exception.
                        return Optional.ofNullable(team.getDescription().getTitle());
                    }
                    
                    @Override
                    public Optional<Boolean> isShareable()
                    {
                        // Never empty, because the shareable flag is a primitive boolean.
                        return Optional.of(team.getDescription().isShareable());
                    }
                };
            });
            return updateResult;
        }
        catch (final Exception e)
        {
            return ExceptionHandler.handleException(e);
        }
    }
    
    @Override
    public Set<Long> getTeamIds()
        throws TeamManagementException, TeamManagementEntityNotAvailableException, RelatedEntityNotAvailableException, PluginNotAvailableException
    {
        // The accessor is created before the try, so an exception from createServiceAccessor here
        // leaves the method directly, without the logging or ExceptionHandler that failures inside
        // perform get.
        LOGGER.debug("get team ids");
        final BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(FullEnrichedTeamService.class);
        LOGGER.debug("created service accessor: %s", serviceAccessor);
        try
        {
            // The method reference is bound against TeamService, which compiles because
            // FullEnrichedTeamService is a TeamService; the plugin's id set is returned as is.
            return serviceAccessor.perform(TeamService::getTeamIdsWithoutPermissionCheck);
        }
        catch (final Exception e)
        {
            // Only this method logs the exception itself before passing it to ExceptionHandler.
            LOGGER.exception(e);
            return ExceptionHandler.handleException(e);
        }
    }
    
    @Override
    public GeneralTeamService getGeneralTeamService() throws Exception
    {
        // No try block here: any exception from obtaining or running the accessor propagates to
        // the caller under the declared throws Exception.
        final BundleServiceAccessor<GeneralTeamService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(GeneralTeamService.class);
        // The callback returns the service object itself, so the caller goes on to use it outside
        // the perform call.
        final GeneralTeamService generalTeamService = serviceAccessor.perform(teamService -> {
            return teamService;
        });
        return generalTeamService;
    }
    
    @Override
    public FullEnrichedTeamService getFullEnrichedTeamService() throws Exception
    {
        final BundleServiceAccessor<FullEnrichedTeamService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(FullEnrichedTeamService.class);
        // Same pattern as getGeneralTeamService, but for the full enriched service; it too is
        // handed out of the callback and exceptions are not routed through ExceptionHandler.
        final FullEnrichedTeamService generalTeamService = serviceAccessor.perform(fullEnrichedTeamService -> {
            return fullEnrichedTeamService;
        });
        return generalTeamService;
    }
}

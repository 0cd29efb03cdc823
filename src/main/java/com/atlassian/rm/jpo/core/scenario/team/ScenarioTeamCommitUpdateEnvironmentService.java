/*
 * Pushes a changed scenario team title to the environment team service as a transactional step
 * that can be undone. perform sends an update only when the title is marked changed and has a
 * value, and keeps the service's result. rollback replays that result's rollback request, so it
 * does nothing unless perform actually sent an update.
 */
package com.atlassian.rm.jpo.core.scenario.team;

import com.atlassian.rm.common.persistence.transaction.GenericTransactional;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.env.teams.EnvironmentTeamService;
import com.atlassian.rm.jpo.env.teams.EnvironmentUpdateTeamRequestBuilder;
import com.atlassian.rm.jpo.env.teams.EnvironmentUpdateTeamResult;

import java.util.Optional;

// Team management is outside the database transaction, so a failed commit puts the old title back
// through rollback.
class ScenarioTeamCommitUpdateEnvironmentService implements GenericTransactional<Boolean>
{
    private final ScenarioTeam scenarioTeam;
    private final EnvironmentTeamService environmentTeamService;
    /**
     * Stays empty until perform sends an update; rollback reads it to decide whether anything
     * needs undoing.
     */
    private Optional<EnvironmentUpdateTeamResult> result = Optional.empty();

    ScenarioTeamCommitUpdateEnvironmentService(final ScenarioTeam scenarioTeam,
                                               final EnvironmentTeamService environmentTeamService)
    {
        this.scenarioTeam = scenarioTeam;
        this.environmentTeamService = environmentTeamService;
    }

    @Override
    public Boolean perform() throws Exception
    {
        // Returning false means nothing was sent; a title that was changed to empty is not sent
        // either.
        if (!scenarioTeam.getTitle().isChanged() || !scenarioTeam.getTitle().getValue().isPresent())
        {
            return false;
        }
        // The item key must parse as a long; if it does not, parseLong throws before any update is
        // sent and result stays empty.
        final long teamId = Long.parseLong(scenarioTeam.getItemKey());
        result = Optional.of(environmentTeamService.updateTeam(
                new EnvironmentUpdateTeamRequestBuilder(teamId).setTitle(scenarioTeam.getTitle().getValue()).build()));
        return true;
    }

    @Override
    public void rollback() throws Exception
    {
        if (result.isPresent())
        {
            // Sends the request built by the earlier update, which restores the title that was in
            // place before perform.
            environmentTeamService.updateTeam(result.get().getRollbackRequest());
        }
    }
}

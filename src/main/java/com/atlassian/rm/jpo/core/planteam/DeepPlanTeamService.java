/*
 * Declares lookups that expand plan teams into DeepPlanTeam values carrying title, avatar,
 * shareability and resources. The input is either plan team ids or PlanTeam objects that are
 * already loaded, and each form declares its own checked exceptions.
 */
package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.core.planteam.data.DeepPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeam;

import java.util.List;
import java.util.Set;

public interface DeepPlanTeamService
{
    List<DeepPlanTeam> getDeepPlanTeams(Set<Long> planTeamIds) throws Exception;

    /**
     * The iterable is walked more than once, so it must be re-iterable.
     */
    List<DeepPlanTeam> getDeepPlanTeams(Iterable<PlanTeam> planTeams)
        throws EnvironmentServiceException, DataValidationException;
}

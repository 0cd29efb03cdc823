/*
 * Declares a lookup of every team in a program, each listing the plans it belongs to.
 */
package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.jpo.core.planteam.data.ProgramTeam;

import java.util.Collection;

public interface ProgramTeamService
{
    Collection<ProgramTeam> getProgramTeamsByProgramId(long programId) throws Exception;
}

package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.jpo.core.planteam.data.ProgramTeam;

import java.util.Collection;

/**
 * The teams of the plans of a program.
 */
public interface ProgramTeamService
{
    /**
     * @return one entry per team of the program's plans, listing every plan of the program it is in
     */
    Collection<ProgramTeam> getProgramTeamsByProgramId(long programId) throws Exception;
}

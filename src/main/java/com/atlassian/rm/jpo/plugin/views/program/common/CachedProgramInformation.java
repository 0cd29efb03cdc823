package com.atlassian.rm.jpo.plugin.views.program.common;

import com.atlassian.rm.jpo.core.program.data.Program;

/**
 * What a program page request loaded once for its data providers: the program.
 */
public class CachedProgramInformation
{
    private final Program program;

    public CachedProgramInformation(final Program program)
    {
        this.program = program;
    }

    public Program getProgram()
    {
        return program;
    }
}

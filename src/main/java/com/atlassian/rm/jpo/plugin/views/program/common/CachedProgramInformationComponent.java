package com.atlassian.rm.jpo.plugin.views.program.common;

import com.atlassian.rm.common.env.cache.EnvironmentCacheFactory;
import com.atlassian.rm.common.env.cache.EnvironmentRequestCache;
import com.atlassian.rm.jpo.core.program.ProgramService;
import com.atlassian.rm.jpo.core.program.data.Program;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds the program of the current request's program page, for its data providers.
 */
@Component("com.atlassian.rm.jpo.plugin.views.program.common.CachedProgramInformationComponent")
public class CachedProgramInformationComponent
{
    private static final String CACHE_ID = "com.atlassian.rm.jpo.plugin.views.program.common.CachedProgramInformationComponent";
    private static final int CACHE_TIMEOUT = 60;

    private final ProgramService programService;
    private final EnvironmentRequestCache<CachedProgramInformation> cache;

    @Autowired
    public CachedProgramInformationComponent(final ProgramService programService, final EnvironmentCacheFactory cacheFactory)
    {
        this.programService = programService;
        this.cache = cacheFactory.createRequestCache(CACHE_ID, CACHE_TIMEOUT);
    }

    /**
     * Loads the program for this request; empty when there is no such program the user may see.
     */
    public Optional<CachedProgramInformation> load(final long programId) throws Exception
    {
        cache.invalidate();
        Optional<Program> program = programService.getById(programId);
        if (!program.isPresent())
        {
            return Optional.empty();
        }
        return Optional.of(cache.getOrLoad(() -> new CachedProgramInformation(program.get())));
    }

    public Optional<CachedProgramInformation> get()
    {
        return cache.get();
    }
}

package com.atlassian.rm.jpo.core.rank;

/**
 * Ranks version (release) keys.
 */
public interface VersionDomainKeyRankService extends KeyRankService
{
}

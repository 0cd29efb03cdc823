package com.atlassian.rm.jpo.core.rank;

/**
 * Ranks stage keys.
 */
public interface StageDomainKeyRankService extends KeyRankService
{
}

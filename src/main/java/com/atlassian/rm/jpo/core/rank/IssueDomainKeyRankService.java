package com.atlassian.rm.jpo.core.rank;

/**
 * Ranks issue keys. In the default range an issue's rank is the issue's own rank in the
 * environment.
 */
public interface IssueDomainKeyRankService extends KeyRankService
{
}

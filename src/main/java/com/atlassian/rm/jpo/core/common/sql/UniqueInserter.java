package com.atlassian.rm.jpo.core.common.sql;

import org.springframework.stereotype.Component;

/**
 * Injected by the version enrichment persistence, which calls nothing on it: upserts go through
 * {@link Upserter}.
 */
@Component("com.atlassian.rm.jpo.core.common.sql.UniqueInserter")
public class UniqueInserter
{
}

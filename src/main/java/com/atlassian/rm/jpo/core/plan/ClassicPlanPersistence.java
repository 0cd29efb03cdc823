/*
 * Declares one query, run on a caller's connection, that reports whether classic plans exist.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.persistence.ConnectionAdapter;

public interface ClassicPlanPersistence
{
    boolean hasClassicPlans(ConnectionAdapter connection) throws Exception;
}

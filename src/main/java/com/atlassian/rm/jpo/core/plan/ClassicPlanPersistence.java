package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.persistence.ConnectionAdapter;

/**
 * Finds plans made for the classic generation of planning ({@link
 * com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion#Portfolio2}).
 */
public interface ClassicPlanPersistence
{
    boolean hasClassicPlans(ConnectionAdapter connection) throws Exception;
}

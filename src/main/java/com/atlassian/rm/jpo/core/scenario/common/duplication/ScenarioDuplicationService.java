/*
 * Declares copying a whole scenario's items into another scenario on the caller's connection.
 */
package com.atlassian.rm.jpo.core.scenario.common.duplication;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

public interface ScenarioDuplicationService
{
    void duplicate(ConnectionAdapter connection, Scenario original, Scenario duplicate) throws Exception;
}

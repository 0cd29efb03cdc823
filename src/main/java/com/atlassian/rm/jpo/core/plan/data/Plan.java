/*
 * Read view shared by plan types: identity via Identifiable, plus an optional title, program link
 * and plan version.
 */
package com.atlassian.rm.jpo.core.plan.data;

import com.atlassian.rm.common.basics.Identifiable;

import java.util.Optional;

public interface Plan extends Identifiable
{
    Optional<String> getTitle();

    Optional<Long> getProgramId();

    Optional<PortfolioPlanVersion> getPortfolioPlanVersion();
}

/*
 * Describes one issue source: its type, a value read as an id or as JQL depending on that type, an
 * optional conversion factor and an optional title.
 */
package com.atlassian.rm.jpo.basics.issuesource;

import java.util.Optional;

public interface IssueSourceDescription
{
    IssueSourceType getType();

    /**
     * @return the id of the project, board or filter as a decimal string, or the JQL of a Custom
     *         source
     */
    String getValue();

    /**
     * @return the factor that converts the source's estimates into the plan's planning unit
     */
    Optional<Double> getPlanningUnitConversionFactor();

    Optional<String> getTitle();
}

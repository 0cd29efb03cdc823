/*
 * Supplies QSolutionAssignment table objects, under the default alias unless a caller passes its
 * own.
 */
package com.atlassian.rm.jpo.core.scheduling.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scheduling.schema.QSolutionAssignmentFactory")
public class QSolutionAssignmentFactory implements QEntityFactory<QSolutionAssignment>
{
    /**
     * Used by table(), so every query built without an alias refers to the table by this name.
     */
    private static final String DEFAULT_ALIAS = "solutionAssignment";

    @Override
    public QSolutionAssignment table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QSolutionAssignment table(final String alias)
    {
        return new QSolutionAssignment(alias);
    }
}

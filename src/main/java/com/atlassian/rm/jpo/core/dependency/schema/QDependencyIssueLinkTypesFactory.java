/*
 * Spring component that hands out table descriptions for the dependency link types table, building
 * a new instance on every call.
 */
package com.atlassian.rm.jpo.core.dependency.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.dependency.schema.QDependencyIssueLinkTypesFactory")
public class QDependencyIssueLinkTypesFactory implements QEntityFactory<QDependencyIssueLinkTypes>
{
    /**
     * Alias used when a query needs only one reference to the table; joining the table to itself
     * needs table(alias) with distinct aliases.
     */
    private static final String DEFAULT_ALIAS = "dependencyIssueLinkTypes";

    @Override
    public QDependencyIssueLinkTypes table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QDependencyIssueLinkTypes table(final String alias)
    {
        return new QDependencyIssueLinkTypes(alias);
    }
}

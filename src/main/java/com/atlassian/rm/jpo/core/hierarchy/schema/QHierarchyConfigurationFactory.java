/*
 * Spring component that creates table descriptions for the hierarchy configuration table, using a
 * fixed alias when none is given.
 */
package com.atlassian.rm.jpo.core.hierarchy.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.hierarchy.schema.QHierarchyConfigurationFactory")
public class QHierarchyConfigurationFactory implements QEntityFactory<QHierarchyConfiguration>
{
    @Override
    public QHierarchyConfiguration table()
    {
        // Every call builds a new instance; nothing is cached between calls.
        return table("hierarchyConfiguration");
    }

    @Override
    public QHierarchyConfiguration table(final String alias)
    {
        return new QHierarchyConfiguration(alias);
    }
}

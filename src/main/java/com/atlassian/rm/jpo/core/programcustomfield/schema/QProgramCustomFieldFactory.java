/*
 * Spring-registered factory that gives out new QProgramCustomField models, under the default alias
 * or under an alias the caller chooses.
 */
package com.atlassian.rm.jpo.core.programcustomfield.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.programcustomfield.schema.QProgramCustomFieldFactory")
public class QProgramCustomFieldFactory implements QEntityFactory<QProgramCustomField>
{
    @Override
    public QProgramCustomField table()
    {
        // Every call builds a new model. Use table(alias) with distinct aliases when one query
        // uses the table twice.
        return table("programCustomField");
    }

    @Override
    public QProgramCustomField table(final String alias)
    {
        return new QProgramCustomField(alias);
    }
}

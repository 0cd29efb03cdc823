/*
 * Creates QPlanCustomField instances, a new one on every call, using "planCustomField" as the
 * alias when none is given.
 */
package com.atlassian.rm.jpo.core.plancustomfield.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.plancustomfield.schema.QPlanCustomFieldFactory")
public class QPlanCustomFieldFactory implements QEntityFactory<QPlanCustomField>
{
    @Override
    public QPlanCustomField table()
    {
        return table("planCustomField");
    }

    @Override
    public QPlanCustomField table(final String alias)
    {
        return new QPlanCustomField(alias);
    }
}

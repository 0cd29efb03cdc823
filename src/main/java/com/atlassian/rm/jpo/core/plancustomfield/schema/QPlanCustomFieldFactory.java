package com.atlassian.rm.jpo.core.plancustomfield.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.plancustomfield.schema.QPlanCustomFieldFactory")
public class QPlanCustomFieldFactory implements QEntityFactory<QPlanCustomField>
{
    private static final String DEFAULT_ALIAS = "planCustomField";

    @Override
    public QPlanCustomField table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlanCustomField table(final String alias)
    {
        return new QPlanCustomField(alias);
    }
}

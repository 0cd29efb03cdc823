package com.atlassian.rm.jpo.core.program.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.program.schema.QProgramFactory")
public class QProgramFactory implements QEntityFactory<QProgram>
{
    private static final String DEFAULT_ALIAS = "program";

    @Override
    public QProgram table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QProgram table(final String alias)
    {
        return new QProgram(alias);
    }
}

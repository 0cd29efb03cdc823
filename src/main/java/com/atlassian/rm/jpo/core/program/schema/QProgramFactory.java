/*
 * Spring bean making QProgram handles; table() always uses the alias "program", so handles from
 * separate calls share column paths.
 */
package com.atlassian.rm.jpo.core.program.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.program.schema.QProgramFactory")
public class QProgramFactory implements QEntityFactory<QProgram>
{
    @Override
    public QProgram table()
    {
        return table("program");
    }

    @Override
    public QProgram table(final String alias)
    {
        return new QProgram(alias);
    }
}

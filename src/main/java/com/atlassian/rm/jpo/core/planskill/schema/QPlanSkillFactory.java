/*
 * Creates QPlanSkill handles. table() uses the alias planSkill, and table(alias) gives a handle a
 * distinct name, as needed when one query uses the table twice.
 */
package com.atlassian.rm.jpo.core.planskill.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.planskill.schema.QPlanSkillFactory")
public class QPlanSkillFactory implements QEntityFactory<QPlanSkill>
{
    private static final String DEFAULT_ALIAS = "planSkill";

    @Override
    public QPlanSkill table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlanSkill table(final String alias)
    {
        return new QPlanSkill(alias);
    }
}

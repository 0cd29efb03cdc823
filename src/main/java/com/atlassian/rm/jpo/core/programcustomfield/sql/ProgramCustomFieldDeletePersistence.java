package com.atlassian.rm.jpo.core.programcustomfield.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.programcustomfield.schema.QProgramCustomField;
import com.atlassian.rm.jpo.core.programcustomfield.schema.QProgramCustomFieldFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes the custom fields of programs, by id or together with their program. Nothing depends on them.
 */
@Component ("com.atlassian.rm.jpo.core.programcustomfield.sql.ProgramCustomFieldDeletePersistence")
public class ProgramCustomFieldDeletePersistence extends BaseCascadingDeletePersistence<QProgramCustomField>
{
    @Autowired
    public ProgramCustomFieldDeletePersistence(final DatabaseProvider databaseProvider, final QProgramCustomFieldFactory tableFactory)
    {
        super(databaseProvider, tableFactory, Collections.emptyList());
    }
}

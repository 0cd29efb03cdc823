/*
 * Querydsl table model of PROGRAM_CUSTOM_FIELD, where each row links one program to one custom
 * field id. Queries build their predicates from the two column paths below.
 */
package com.atlassian.rm.jpo.core.programcustomfield.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.program.schema.QProgram;
import com.querydsl.core.types.dsl.NumberPath;

public class QProgramCustomField extends QEntity<QProgramCustomField>
{
    /**
     * Declared as a foreign key column to the program table.
     */
    private final NumberPath<Long> program = createForeignKeyColumn("program", "PROGRAM_ID", QProgram.class);
    private final NumberPath<Long> customFieldId = createLongColumn("customFieldId", "CUSTOM_FIELD_ID");

    public QProgramCustomField(final String alias)
    {
        super(QProgramCustomField.class, alias, "PROGRAM_CUSTOM_FIELD");
    }

    public NumberPath<Long> program()
    {
        return program;
    }

    public NumberPath<Long> customFieldId()
    {
        return customFieldId;
    }
}

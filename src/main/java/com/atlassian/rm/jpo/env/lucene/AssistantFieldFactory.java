/*
 * Builds index fields through the environment's field factory, turning every int, long and double
 * into its decimal text before storing it as a raw string field. Instances come only from create,
 * which takes the factory from the index service.
 */
package com.atlassian.rm.jpo.env.lucene;

import com.atlassian.rm.common.bridges.lucene.Field;
import com.atlassian.rm.common.env.lucene.EnvironmentIndexService;
import com.atlassian.rm.common.env.lucene.FieldFactory;

public final class AssistantFieldFactory
{
    private final FieldFactory fieldFactory;

    private AssistantFieldFactory(final FieldFactory fieldFactory)
    {
        this.fieldFactory = fieldFactory;
    }

    public static AssistantFieldFactory create(final EnvironmentIndexService environmentIndexService,
                                               final IssueFieldNamingDefinition fieldNamingDefinition)
    {
        return new AssistantFieldFactory(environmentIndexService.getFieldFactory());
    }

    public Field createRawStringField(final String name, final String value)
    {
        return fieldFactory.createRawStringField(name, value);
    }

    /**
     * The overload is chosen by the argument's static type, and that changes the stored text: int
     * 3 and long 3 both give "3", but double 3 gives "3.0" and double 1e7 gives "1.0E7".
     */
    public Field createField(final String name, final long value)
    {
        return createRawStringField(name, String.valueOf(value));
    }

    public Field createField(final String name, final double value)
    {
        return createRawStringField(name, String.valueOf(value));
    }

    public Field createField(final String name, final int value)
    {
        return createRawStringField(name, String.valueOf(value));
    }
}

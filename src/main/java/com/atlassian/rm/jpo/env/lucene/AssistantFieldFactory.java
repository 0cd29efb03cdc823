package com.atlassian.rm.jpo.env.lucene;

import com.atlassian.rm.common.bridges.lucene.Field;
import com.atlassian.rm.common.env.lucene.EnvironmentIndexService;
import com.atlassian.rm.common.env.lucene.FieldFactory;

import java.util.Objects;

/**
 * Creates the fields of the index documents the plugin writes next to the environment's issue
 * index, with the environment's field factory.
 */
public final class AssistantFieldFactory
{
    private final FieldFactory fieldFactory;
    private final IssueFieldNamingDefinition fieldNamingDefinition;

    private AssistantFieldFactory(final FieldFactory fieldFactory, final IssueFieldNamingDefinition fieldNamingDefinition)
    {
        this.fieldFactory = fieldFactory;
        this.fieldNamingDefinition = fieldNamingDefinition;
    }

    public static AssistantFieldFactory create(final EnvironmentIndexService environmentIndexService,
                                               final IssueFieldNamingDefinition fieldNamingDefinition)
    {
        return new AssistantFieldFactory(environmentIndexService.getFieldFactory(),
                Objects.requireNonNull(fieldNamingDefinition, "fieldNamingDefinition"));
    }

    /**
     * A string field matched exactly. The id field must have a value, since a document is found
     * by it.
     */
    public Field createRawStringField(final String name, final String value)
    {
        Objects.requireNonNull(value, name);
        if (name.equals(fieldNamingDefinition.getIdFieldName()) && value.isEmpty())
        {
            throw new IllegalArgumentException("An index document needs an issue id");
        }
        return fieldFactory.createRawStringField(name, value);
    }

    public Field createField(final String name, final long value)
    {
        return fieldFactory.createLongField(name, value);
    }

    public Field createField(final String name, final double value)
    {
        return fieldFactory.createDoubleField(name, value);
    }

    public Field createField(final String name, final int value)
    {
        return fieldFactory.createIntField(name, value);
    }
}

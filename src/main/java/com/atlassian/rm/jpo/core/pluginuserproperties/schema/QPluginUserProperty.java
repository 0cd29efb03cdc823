/*
 * QueryDSL mapping of the PLUGIN_USER_PROPERTY table, with one string path per column and
 * accessors that return the same path objects each time.
 */
package com.atlassian.rm.jpo.core.pluginuserproperties.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per user and property key; the value is JSON text.
 */
public class QPluginUserProperty extends QEntity<QPluginUserProperty>
{
    /**
     * Together with propertyKey, this selects the row that holds one of a user's settings.
     */
    private final StringPath userKey = createStringColumn("userKey", "USER_KEY");
    private final StringPath propertyKey = createStringColumn("propertyKey", "PROPERTY_KEY");
    /**
     * Holds the text written with String.valueOf and read back with JsonParser.
     */
    private final StringPath propertyValue = createStringColumn("propertyValue", "PROPERTY_VALUE");

    public QPluginUserProperty(final String alias)
    {
        super(QPluginUserProperty.class, alias, "PLUGIN_USER_PROPERTY");
    }

    public StringPath userKey()
    {
        return userKey;
    }

    public StringPath propertyKey()
    {
        return propertyKey;
    }

    public StringPath propertyValue()
    {
        return propertyValue;
    }
}

/*
 * Querydsl description of the CONFIGURATION table, with two columns: the setting's key as text and
 * its value as a long.
 */
package com.atlassian.rm.jpo.core.configuration.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QConfiguration extends QEntity<QConfiguration>
{
    /**
     * Each column is created once with the instance, pairing a Java property name with its
     * upper-case SQL column name.
     */
    private final StringPath settingKey = createStringColumn("settingKey", "SETTING_KEY");
    private final NumberPath<Long> longValue = createLongColumn("longValue", "LONG_VALUE");

    public QConfiguration(final String alias)
    {
        super(QConfiguration.class, alias, "CONFIGURATION");
    }

    public StringPath settingKey()
    {
        return settingKey;
    }

    public NumberPath<Long> longValue()
    {
        return longValue;
    }
}

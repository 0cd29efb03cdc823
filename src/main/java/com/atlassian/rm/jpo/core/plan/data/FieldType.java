package com.atlassian.rm.jpo.core.plan.data;

/**
 * Whether a configurable field is one of the plugin's own fields or a Jira custom field.
 */
public enum FieldType
{
    BuiltIn,
    Custom
}

/*
 * Two entity kinds; the service stores name(), so renaming a constant changes the stored values.
 */
package com.atlassian.rm.jpo.core.report.generic.sql;

/**
 * The kind of entity a generic shared report is about; stored by name.
 */
public enum GenericReportEntityType
{
    PLAN,
    PROGRAM
}

/*
 * Stand-in for Jira (the host application): writes and reads values of date-picker fields, in the
 * seed's date-picker format and Jira's default time zone.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.customfields.EnvironmentDatePickerTransformFunction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryDatePickerTransformFunction")
public class InMemoryDatePickerTransformFunction implements EnvironmentDatePickerTransformFunction
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryDatePickerTransformFunction(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public String apply(final Long epochMillis)
    {
        return jira.formatDatePicker(epochMillis);
    }
}

package com.atlassian.rm.jpo.core.plan;

/**
 * The parsers of the plan's baseline date settings. The baseline start can be the plugin's own
 * baseline start field; the baseline end its own baseline end field or the due date.
 * Both can also be a date picker custom field.
 */
public final class SupportedConfigurableDateFieldParsers
{
    public static final ConfigurableDateFieldParser BASELINE_START_PARSER = new ConfigurableDateFieldParser("baselineStart");

    public static final ConfigurableDateFieldParser BASELINE_END_PARSER = new ConfigurableDateFieldParser("baselineEnd", "duedate");

    private SupportedConfigurableDateFieldParsers()
    {
    }
}

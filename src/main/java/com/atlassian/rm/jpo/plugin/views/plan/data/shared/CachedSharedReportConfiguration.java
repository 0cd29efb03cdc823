package com.atlassian.rm.jpo.plugin.views.plan.data.shared;

import com.atlassian.rm.jpo.core.report.data.SharedReportConfiguration;

/**
 * A shared report as a page request loaded it: its configuration and whether the page shows the
 * toolbar.
 */
public class CachedSharedReportConfiguration
{
    private final SharedReportConfiguration reportConfig;
    private final boolean toolbarConfig;

    public CachedSharedReportConfiguration(final SharedReportConfiguration reportConfig, final boolean toolbarConfig)
    {
        this.reportConfig = reportConfig;
        this.toolbarConfig = toolbarConfig;
    }

    public SharedReportConfiguration getReportConfig()
    {
        return reportConfig;
    }

    public boolean getToolbarConfig()
    {
        return toolbarConfig;
    }
}

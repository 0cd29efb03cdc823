/*
 * Immutable holder of eight issue index field names, each set once in the constructor and read
 * back through its getter. Nothing is checked, so any name may be null.
 */
package com.atlassian.rm.jpo.env.lucene;

public final class IssueFieldNamingDefinition
{
    /**
     * Names are stored exactly as passed and are neither trimmed nor validated, so an empty or
     * null name reaches callers unchanged.
     */
    private final String idFieldName;
    private final String projectFieldName;
    private final String fixVersionFieldName;
    private final String laterReleaseFieldName;
    private final String teamIdFieldName;
    private final String resourcesFieldName;
    private final String excludedForPlansFieldName;
    private final String issueLinkFieldName;

    /**
     * All eight parameters are Strings, so swapping two arguments still compiles and silently maps
     * a getter to the wrong index field; call sites must keep this exact order.
     */
    public IssueFieldNamingDefinition(final String idFieldName, final String projectFieldName,
                                      final String fixVersionFieldName, final String laterReleaseFieldName,
                                      final String teamIdFieldName, final String resourcesFieldName,
                                      final String excludedForPlansFieldName, final String issueLinkFieldName)
    {
        this.idFieldName = idFieldName;
        this.projectFieldName = projectFieldName;
        this.fixVersionFieldName = fixVersionFieldName;
        this.laterReleaseFieldName = laterReleaseFieldName;
        this.teamIdFieldName = teamIdFieldName;
        this.resourcesFieldName = resourcesFieldName;
        this.excludedForPlansFieldName = excludedForPlansFieldName;
        this.issueLinkFieldName = issueLinkFieldName;
    }

    public String getIdFieldName()
    {
        return idFieldName;
    }

    public String getProjectFieldName()
    {
        return projectFieldName;
    }

    public String getFixVersionFieldName()
    {
        return fixVersionFieldName;
    }

    public String getLaterReleaseFieldName()
    {
        return laterReleaseFieldName;
    }

    public String getTeamIdFieldName()
    {
        return teamIdFieldName;
    }

    public String getResourcesFieldName()
    {
        return resourcesFieldName;
    }

    public String getExcludedForPlansFieldName()
    {
        return excludedForPlansFieldName;
    }

    public String getIssueLinkFieldName()
    {
        return issueLinkFieldName;
    }
}

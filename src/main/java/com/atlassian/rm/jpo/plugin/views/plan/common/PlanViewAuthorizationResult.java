package com.atlassian.rm.jpo.plugin.views.plan.common;

/**
 * What the current user may do on a plan page: use the plugin in Jira at all, view the plan, and
 * edit it.
 */
public class PlanViewAuthorizationResult
{
    private final boolean authorizedInJira;
    private final boolean viewPermissions;
    private final boolean editPermissions;

    public PlanViewAuthorizationResult(final boolean authorizedInJira, final boolean viewPermissions, final boolean editPermissions)
    {
        this.authorizedInJira = authorizedInJira;
        this.viewPermissions = viewPermissions;
        this.editPermissions = editPermissions;
    }

    public boolean isAuthorizedInJira()
    {
        return authorizedInJira;
    }

    public boolean hasViewPermissions()
    {
        return viewPermissions;
    }

    public boolean hasEditPermissions()
    {
        return editPermissions;
    }
}

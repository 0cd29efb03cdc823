/*
 * Web action behind the dependency settings page, which requires WebSudo and accepts only GET
 * through doExecute. execute picks the result name by asking the injected component three
 * questions in a fixed order. Readiness comes before missing dependencies, which come before
 * permission.
 */
package com.atlassian.rm.jpo.plugin.views.dependencysettings.view;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.sal.api.websudo.WebSudoRequired;

import java.util.Objects;

@WebSudoRequired
public class DependencySettingsView extends JiraWebActionSupport
{
    private static final Log LOGGER = Log.with(DependencySettingsView.class);

    private final DependencySettingsViewComponent component;

    public DependencySettingsView (DependencySettingsViewComponent component)
    {
        // A null component fails here at construction, so execute can call it without null checks.
        this.component = Objects.requireNonNull(component);
    }

    @Override
    @SupportedMethods ({ RequestMethod.GET })
    protected String doExecute () throws Exception
    {
        return super.doExecute();
    }

    public String execute () throws Exception
    {
        // if plugin is not ready => render nothing
        if (!component.isReady())
        {
            LOGGER.info("plugin not ready");
            return "";
        }

        // Authorization is checked only after dependencies, so an unauthorised user on an instance
        // with missing dependencies gets dependencymissing, not permissionviolation.
        if (!component.areDependenciesSatisfied())
        {
            return "dependencymissing";
        }

        if (!component.isAuthorized())
        {
            return "permissionviolation";
        }

        // return here so that the view will get rendered
        return "success";
    }
}

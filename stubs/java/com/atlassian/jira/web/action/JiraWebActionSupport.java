/*
 * Stand-in for Jira's com.atlassian.jira.web.action.JiraWebActionSupport (the host program): the
 * base of web actions. The host example creates one action per request, hands it the request and
 * calls execute(); the result name (or the redirect) decides the answer.
 */
package com.atlassian.jira.web.action;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

public abstract class JiraWebActionSupport
{
    private HttpServletRequest httpRequest;
    private String redirectUrl;

    public void setHttpRequest(final HttpServletRequest httpRequest)
    {
        this.httpRequest = httpRequest;
    }

    public HttpServletRequest getHttpRequest()
    {
        return httpRequest;
    }

    public String execute() throws Exception
    {
        return doExecute();
    }

    protected String doExecute() throws Exception
    {
        return "success";
    }

    /**
     * Asks for a redirect to the given URL; the action's result is then "none".
     */
    public String getRedirect(final String url)
    {
        // This stub only records the URL, while Jira's getRedirect sends the redirect on the
        // response itself.
        this.redirectUrl = url;
        return "none";
    }

    public Optional<String> getRedirectUrl()
    {
        return Optional.ofNullable(redirectUrl);
    }
}

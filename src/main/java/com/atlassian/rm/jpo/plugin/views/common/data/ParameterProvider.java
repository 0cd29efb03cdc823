/*
 * Reads the plan and scenario ids from a request as raw strings, wrapped in Optional.
 */
package com.atlassian.rm.jpo.plugin.views.common.data;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

/**
 * Reads the plan page's request parameters: "id" is the plan, "sid" the scenario.
 */
@Component("com.atlassian.rm.jpo.plugin.views.common.data.ParameterProvider")
public class ParameterProvider
{
    private static final String PLAN_ID_PARAMETER = "id";
    private static final String SCENARIO_ID_PARAMETER = "sid";

    public Optional<String> getPlanIdHttpParameter(final HttpServletRequest request)
    {
        // An absent parameter gives empty. The value is not parsed, so "abc" comes back as is.
        // With repeated parameters, getParameter returns the first value.
        return Optional.ofNullable(request.getParameter(PLAN_ID_PARAMETER));
    }

    public Optional<String> getScenarioIdHttpParameter(final HttpServletRequest request)
    {
        return Optional.ofNullable(request.getParameter(SCENARIO_ID_PARAMETER));
    }
}

/*
 * Holds a Spring ObjectProvider instead of the service itself, so the service bean is looked up on
 * each get call rather than when this proxy is constructed.
 */
package com.atlassian.rm.jpo.issueloading;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the scenario operations of issue loading when they are used, so that the scenario
 * service can hold them although issue loading depends on the scenario services.
 */
@Component("com.atlassian.rm.jpo.issueloading.IssueScenarioOperationsServiceProxy")
public class IssueScenarioOperationsServiceProxy
{
    private final ObjectProvider<DefaultIssueScenarioOperationsService> service;

    @Autowired
    public IssueScenarioOperationsServiceProxy(final ObjectProvider<DefaultIssueScenarioOperationsService> service)
    {
        this.service = service;
    }

    public DefaultIssueScenarioOperationsService get()
    {
        // getObject throws when no matching bean is available, and it does so at call time rather
        // than at startup.
        return service.getObject();
    }
}

/*
 * Gives out the issue service through a Spring ObjectProvider. The bean is looked up on each call
 * to get, not injected when this holder is built.
 */
package com.atlassian.rm.jpo.issueloading;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the issue service when it is used rather than when the holder is built, so that the
 * services the issue service itself needs (plans, scenarios, links) can hold it.
 */
@Component("com.atlassian.rm.jpo.issueloading.IssueServiceProxy")
public class IssueServiceProxy
{
    private final ObjectProvider<IssueService> issueService;

    @Autowired
    public IssueServiceProxy(final ObjectProvider<IssueService> issueService)
    {
        this.issueService = issueService;
    }

    public IssueService get()
    {
        // Resolves the bean again on every call. ObjectProvider.getObject throws when no unique
        // bean is available.
        return issueService.getObject();
    }
}

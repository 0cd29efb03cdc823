/*
 * Wraps a Spring ObjectProvider so the calculation access service is looked up on each get call
 * rather than injected at construction, which lets beans in a dependency cycle with it be created
 * first.
 */
package com.atlassian.rm.jpo.core.issue;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the calculation access service when it is used, so that services it depends on
 * through issue loading can hold it.
 */
@Component("com.atlassian.rm.jpo.core.issue.CalculationAccessServiceProxy")
public class CalculationAccessServiceProxy
{
    private final ObjectProvider<CalculationAccessService> service;

    @Autowired
    public CalculationAccessServiceProxy(final ObjectProvider<CalculationAccessService> service)
    {
        this.service = service;
    }

    public CalculationAccessService get()
    {
        // ObjectProvider.getObject fails at this call, not at startup, if no matching bean exists.
        return service.getObject();
    }
}

package com.atlassian.rm.jpo.issueloading;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands out the post-commit service of issue loading when it is used, so that the scenario commit
 * can hold it although issue loading depends on the scenario services.
 */
@Component("com.atlassian.rm.jpo.issueloading.IssuePostCommitServiceProxy")
public class IssuePostCommitServiceProxy
{
    private final ObjectProvider<IssuePostCommitService> service;

    @Autowired
    public IssuePostCommitServiceProxy(final ObjectProvider<IssuePostCommitService> service)
    {
        this.service = service;
    }

    public IssuePostCommitService get()
    {
        return service.getObject();
    }
}

/*
 * Service contract for reading the dependency link type setting and writing it as one whole list
 * in a single call.
 */
package com.atlassian.rm.jpo.core.dependency;

import com.atlassian.rm.jpo.core.dependency.data.DependencyIssueLinkType;

import java.util.List;

/**
 * Which Jira issue link types the plugin treats as dependencies (an admin setting).
 */
public interface DependencyIssueLinkTypesService
{
    List<DependencyIssueLinkType> get() throws Exception;

    void set(List<DependencyIssueLinkType> dependencyIssueLinkTypes) throws Exception;
}

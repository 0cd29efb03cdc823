/*
 * A Jira project that also carries its releases and components, the form DefaultProjectService
 * gives out.
 */
package com.atlassian.rm.jpo.core.project.data;

import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.env.projects.JiraProject;

import java.util.List;

/**
 * The releases come in plan order.
 */
public interface DeepProject extends JiraProject
{
    List<OrderKeyAwareVersion> getOrderedVersions();

    List<ProjectComponent> getComponents();
}

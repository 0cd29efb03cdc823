package com.atlassian.rm.jpo.core.project.data;

import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.env.projects.JiraProject;

import java.util.List;

/**
 * A project together with its releases, in plan order, and its components.
 */
public interface DeepProject extends JiraProject
{
    List<OrderKeyAwareVersion> getOrderedVersions();

    List<ProjectComponent> getComponents();
}

/*
 * Read-only view of a cross-project version: its id, the id of its plan, and a title that may be
 * absent.
 */
package com.atlassian.rm.jpo.core.xprojectversion.data;

import java.util.Optional;

/**
 * A cross-project version of a plan: one release that groups versions of several projects.
 */
public interface XProjectVersion
{
    long getId();

    long getPlanId();

    Optional<String> getTitle();
}

package com.atlassian.rm.jpo.env.projects;

/**
 * The release states of a project version.
 */
public enum ReleaseStatus
{
    UNRELEASED,
    RELEASED,
    ARCHIVED
}

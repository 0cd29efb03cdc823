/*
 * The three states a release can be in: unreleased, released or archived.
 */
package com.atlassian.rm.jpo.env.projects;

public enum ReleaseStatus
{
    UNRELEASED,
    RELEASED,
    ARCHIVED
}

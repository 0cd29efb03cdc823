package com.atlassian.rm.jpo.rest.permissions;

/**
 * REQUIRED denies a request that names no plan; OPTIONAL checks only when a plan is named.
 */
public enum PermissionMode
{
    REQUIRED,
    OPTIONAL
}

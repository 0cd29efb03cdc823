package com.atlassian.rm.jpo.env.permissions;

/**
 * The kinds of holders a permission can be given to.
 */
public enum PermissionHolderType
{
    USER,
    GROUP
}

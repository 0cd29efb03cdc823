/*
 * Declares two access levels in the order VIEW then EDIT, so EDIT has the higher ordinal.
 */
package com.atlassian.rm.jpo.api.permissions.data;

/**
 * A level of access to a plan or program. EDIT includes VIEW.
 */
public enum Permission
{
    VIEW,
    EDIT
}

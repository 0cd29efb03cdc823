/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): an entity
 * with a numeric id.
 */
package com.atlassian.rm.common.basics;

public interface Identifiable
{
    long getId();
}

/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): called before
 * the unit of work commits, and after it has committed.
 */
package com.atlassian.rm.common.persistence;

public interface ConnectionAdapterListener
{
    void onBeforeCommit();

    void onAfterTransaction();
}

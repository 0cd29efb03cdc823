/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the common type of
 * the plugin's table factories. table() uses the factory's default alias.
 */
package com.atlassian.rm.common.persistence;

public interface QEntityFactory<Q extends QEntity<?>>
{
    Q table();

    Q table(String alias);
}

/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): reads one
 * entity by id.
 */
package com.atlassian.rm.common.persistence;

import java.util.Optional;

public interface ReadPersistence<T>
{
    Optional<T> get(long id) throws Exception;
}

/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the common
 * read operations of a core service over entities of type E with keys of type K.
 */
package com.atlassian.rm.common.api.base;

import java.util.Collection;
import java.util.Set;

public interface BaseCoreService<K, E>
{
    boolean exists(K id) throws Exception;

    /**
     * The subset of the given ids that exist.
     */
    Set<K> exists(Set<K> ids) throws Exception;

    long count() throws Exception;

    /**
     * One page of the entities; pages start at one.
     */
    Collection<E> findAll(int page, int size) throws Exception;

    Collection<E> findAll(Set<K> ids) throws Exception;
}

/*
 * Declares storage of cross-project versions: create, rename, delete, and read by id or by plan.
 * Most methods take a ConnectionAdapter from the caller, so several calls can share one
 * connection.
 */
package com.atlassian.rm.jpo.core.xprojectversion;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.xprojectversion.data.XProjectVersion;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Stores the cross-project versions of plans.
 */
public interface XProjectVersionPersistence
{
    /**
     * @return the id of the new cross-project version
     */
    long create(long planId, String title, ConnectionAdapter connection) throws PersistenceException;

    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;

    /**
     * Unlike the variant above, takes no connection argument.
     */
    boolean delete(long id) throws Exception;

    List<XProjectVersion> get(ConnectionAdapter connectionAdapter, Collection<Long> ids) throws PersistenceException;

    /**
     * Reads the versions of several plans in one call; the overload below reads a single plan.
     */
    List<XProjectVersion> getAll(ConnectionAdapter connectionAdapter, Set<Long> planIds) throws PersistenceException;

    List<XProjectVersion> getAll(ConnectionAdapter connectionAdapter, long planId) throws PersistenceException;

    /**
     * Changes only the title; the plan a version belongs to is fixed once it is created.
     */
    void update(long id, String title, ConnectionAdapter connection) throws PersistenceException;

    /**
     * Takes no connection argument; the result is empty when no version has the id.
     */
    Optional<XProjectVersion> get(long id) throws Exception;
}

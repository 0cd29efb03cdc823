/*
 * Declares storage access for stages. Methods that take a ConnectionAdapter run on a connection
 * the caller supplies, which lets the service group several reads inside one databaseProvider.run
 * call. The remaining methods take no connection argument. Reads and cascading delete come from
 * the inherited interfaces.
 */
package com.atlassian.rm.jpo.core.stage;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.ReadPersistence;
import com.atlassian.rm.jpo.core.stage.data.Stage;
import com.atlassian.rm.jpo.core.stage.data.StageCreateRequest;
import com.atlassian.rm.jpo.core.stage.data.StageFilter;
import com.atlassian.rm.jpo.core.stage.data.StageUpdateRequest;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface StagePersistence extends ReadPersistence<Stage>, CascadingDeletePersistence
{
    List<Stage> find(ConnectionAdapter connection, StageFilter filter) throws PersistenceException;

    /**
     * Finds a stage by id only when it belongs to the given plan; the service relies on this when
     * resolving scenario item keys.
     */
    Optional<Stage> getForPlan(ConnectionAdapter connection, long planId, long id) throws PersistenceException, DataValidationException;

    long insert(ConnectionAdapter connection, StageCreateRequest request) throws Exception;

    boolean update(ConnectionAdapter connection, StageUpdateRequest updateRequest) throws PersistenceException;

    List<Stage> findAllByPlanId(Long planId) throws Exception;

    Optional<Long> getPlanId(long key) throws Exception;

    Collection<Stage> findAll() throws Exception;

    Collection<Stage> findAll(Set<Long> ids) throws Exception;
}

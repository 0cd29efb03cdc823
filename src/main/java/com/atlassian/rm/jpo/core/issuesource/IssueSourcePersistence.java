/*
 * Declares storage of a plan's issue sources: creating one or many, reading by id, plan or
 * program, updating and deleting. It also extends CascadingDeletePersistence. Every method may
 * throw any Exception, so callers must be ready for failures of any kind.
 */
package com.atlassian.rm.jpo.core.issuesource;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface IssueSourcePersistence extends CascadingDeletePersistence
{
    long create(CreateIssueSourceRequest request) throws Exception;

    /**
     * The overloads that take a ConnectionAdapter work on a connection the caller supplies, so
     * several calls can share it.
     */
    long create(ConnectionAdapter connection, CreateIssueSourceRequest request) throws Exception;

    /**
     * Adds the issue sources to the plan.
     *
     * @return the id of each new source by the reference id it was given under
     */
    Map<Long, Long> addIssueSourcesTransactional(Map<Long, IssueSourceDescription> descriptions, long planId,
                                                 ConnectionAdapter connection) throws Exception;

    Optional<IssueSource> get(long id) throws Exception;

    List<IssueSource> getForIds(long planId, List<Long> issueSourceIds) throws Exception;

    Map<Long, List<IssueSource>> getForPlans(ConnectionAdapter connection, Collection<Long> planIds) throws Exception;

    List<IssueSource> getIssueSourcesByProgramId(long programId, IssueQueryFilter filter) throws Exception;

    /**
     * @return the number of sources changed: 1, or 0 if the plan has no source with that id
     */
    long updateIssueSource(UpdateIssueSourceRequest request, ConnectionAdapter connection) throws Exception;

    /**
     * Takes the plan id together with the source id, as the request for updateIssueSource does.
     */
    void delete(long planId, long id, ConnectionAdapter connection) throws Exception;
}

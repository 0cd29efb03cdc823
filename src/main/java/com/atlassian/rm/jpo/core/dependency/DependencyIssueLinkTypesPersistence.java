/*
 * Storage contract for the dependency link type setting; the second set takes a ConnectionAdapter
 * so the write can share a connection the caller already holds.
 */
package com.atlassian.rm.jpo.core.dependency;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.dependency.data.DependencyIssueLinkType;

import java.util.List;

public interface DependencyIssueLinkTypesPersistence
{
    List<DependencyIssueLinkType> get() throws Exception;

    void set(List<DependencyIssueLinkType> dependencyIssueLinkTypes) throws Exception;

    void set(List<DependencyIssueLinkType> dependencyIssueLinkTypes, ConnectionAdapter connection) throws Exception;
}

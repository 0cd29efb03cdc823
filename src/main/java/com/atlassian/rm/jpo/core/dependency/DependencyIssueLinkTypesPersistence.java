package com.atlassian.rm.jpo.core.dependency;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.dependency.data.DependencyIssueLinkType;

import java.util.List;

public interface DependencyIssueLinkTypesPersistence
{
    /**
     * The stored link types in the order they were set.
     */
    List<DependencyIssueLinkType> get() throws Exception;

    /**
     * Replaces the stored list.
     */
    void set(List<DependencyIssueLinkType> dependencyIssueLinkTypes) throws Exception;

    void set(List<DependencyIssueLinkType> dependencyIssueLinkTypes, ConnectionAdapter connection) throws Exception;
}

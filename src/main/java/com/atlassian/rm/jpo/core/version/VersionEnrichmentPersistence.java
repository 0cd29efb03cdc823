/*
 * Reads the stored delta data for a batch of version ids, and writes it one version at a time by
 * creating or updating that version's row.
 */
package com.atlassian.rm.jpo.core.version;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.version.data.VersionEnrichment;
import com.atlassian.rm.jpo.core.version.data.VersionEnrichmentModifyData;

import java.util.Collection;
import java.util.Map;

/**
 * The plugin's own data about versions, keyed by version id.
 */
public interface VersionEnrichmentPersistence
{
    /**
     * Versions without stored data are absent from the result.
     */
    Map<Long, VersionEnrichment> getVersionEnrichments(Collection<Long> versionIds) throws Exception;

    void upsertEnrichment(long versionId, VersionEnrichmentModifyData versionEnrichment) throws Exception;

    /**
     * Does the same write as the overload without a connection, but through the connection the
     * caller passes; an undefined delta in the change data leaves the stored value unchanged.
     */
    void upsertEnrichment(ConnectionAdapter connection, long versionId, VersionEnrichmentModifyData versionEnrichment)
            throws PersistenceException;
}

/*
 * Service over cross-project versions. create returns the new id, delete returns a boolean, and
 * get is empty when no version has the id.
 */
package com.atlassian.rm.jpo.core.xprojectversion;

import com.atlassian.rm.jpo.core.xprojectversion.data.XProjectVersion;

import java.util.Optional;

/**
 * Creates, deletes and reads the cross-project versions of plans.
 */
public interface XProjectVersionService
{
    long create(long planId, String title) throws Exception;

    boolean delete(long id) throws Exception;

    Optional<XProjectVersion> get(long id) throws Exception;
}

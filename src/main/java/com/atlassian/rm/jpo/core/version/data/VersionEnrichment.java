/*
 * A single read-only accessor, empty when no delta is stored for the version.
 */
package com.atlassian.rm.jpo.core.version.data;

import java.util.Optional;

/**
 * What the plugin stores about a version beyond the environment's data: the delta, the time in
 * milliseconds from the version's start to its release when the start is kept relative to the
 * release.
 */
public interface VersionEnrichment
{
    Optional<Long> getDelta();
}

/*
 * Immutable holder of a version's optional delta in milliseconds; a null Optional is rejected, and
 * absence is Optional.empty().
 */
package com.atlassian.rm.jpo.core.version.data;

import java.util.Objects;
import java.util.Optional;

public class DefaultVersionEnrichment implements VersionEnrichment
{
    private final Optional<Long> delta;

    public DefaultVersionEnrichment(final Optional<Long> delta)
    {
        this.delta = Objects.requireNonNull(delta);
    }

    @Override
    public Optional<Long> getDelta()
    {
        return delta;
    }
}

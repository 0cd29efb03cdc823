/*
 * Immutable change request for one version's enrichment, holding only the delta.
 */
package com.atlassian.rm.jpo.core.version.data;

import com.atlassian.rm.common.basics.ValueField;

import java.util.Objects;

/**
 * A change of a version's enrichment. An undefined field is left as stored; a defined empty one
 * clears it.
 */
public class VersionEnrichmentModifyData
{
    private final ValueField<Long> delta;

    public VersionEnrichmentModifyData(final ValueField<Long> delta)
    {
        this.delta = Objects.requireNonNull(delta);
    }

    public ValueField<Long> getDelta()
    {
        return delta;
    }

    /**
     * False when the delta is undefined, meaning the change would leave the stored row as it is.
     */
    public boolean hasDefinedProperties()
    {
        return delta.isDefined();
    }
}

/*
 * Read-only contract for the six version fields, each wrapped in a ValueField so that a field can
 * be left undefined.
 */
package com.atlassian.rm.jpo.core.version.data;

import com.atlassian.rm.common.basics.ValueField;

/**
 * The fields of a version that a plan or scenario can change. Dates are epoch milliseconds, the
 * cross-project version is the item key of the cross-project version the version belongs to in the
 * plan, the delta is the time from start to release kept for a relative start.
 */
public interface VersionDescription
{
    ValueField<String> getTitle();

    ValueField<String> getDescription();

    ValueField<Long> getStartDate();

    ValueField<Long> getEndDate();

    /**
     * A string, unlike the numeric ids elsewhere, because it holds an item key.
     */
    ValueField<String> getXProjectVersion();

    ValueField<Long> getDelta();
}

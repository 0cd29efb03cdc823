/*
 * Title and avatar URL fields of a person; one instance holds merged values, another the
 * originals.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.ValueField;

public interface MergedPersonDescription
{
    ValueField<String> getTitle();

    ValueField<String> getAvatarUrl();
}

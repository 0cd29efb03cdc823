package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.ValueField;

/**
 * The values of a person that a scenario shows: the title may be changed in a scenario, the avatar
 * only comes from team management.
 */
public interface MergedPersonDescription
{
    ValueField<String> getTitle();

    ValueField<String> getAvatarUrl();
}

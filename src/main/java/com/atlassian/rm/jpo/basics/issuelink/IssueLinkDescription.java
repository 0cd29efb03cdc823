package com.atlassian.rm.jpo.basics.issuelink;

import com.atlassian.rm.common.basics.ValueField;

/**
 * The changeable values of an issue link: only its type can change once the link exists.
 */
public interface IssueLinkDescription
{
    ValueField<Long> getLinkType();
}

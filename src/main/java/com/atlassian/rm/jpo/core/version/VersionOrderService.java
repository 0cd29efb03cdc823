package com.atlassian.rm.jpo.core.version;

import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;

import java.util.List;

/**
 * Puts versions in their plan order.
 */
public interface VersionOrderService
{
    /**
     * The versions by order key; versions without one come last, by release date, start date and
     * title.
     */
    List<OrderKeyAwareVersion> getOrderedVersions(List<OrderKeyAwareVersion> versions) throws Exception;
}

/*
 * Extends Version with one accessor for the optional rank string.
 */
package com.atlassian.rm.jpo.core.version.data;

import java.util.Optional;

/**
 * A version with its rank value in the plan (or scenario) it was read for. Comparing the order keys
 * as strings gives the versions' order; a version without order key comes after those with one.
 */
public interface OrderKeyAwareVersion extends Version
{
    /**
     * Empty means the version is unranked.
     */
    Optional<String> getOrderKey();
}

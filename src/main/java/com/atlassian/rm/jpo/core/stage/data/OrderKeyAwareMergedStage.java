/*
 * Adds the order key to a merged stage, so callers can sort merged stages by rank.
 */
package com.atlassian.rm.jpo.core.stage.data;

import java.util.Optional;

/**
 * A merged stage with its rank value in the scenario (the order key); stages are listed by it.
 * Empty when the stage has not been ranked.
 */
public interface OrderKeyAwareMergedStage extends MergedStage
{
    Optional<String> getOrderKey();
}

/*
 * Declares the lookup that attaches rank order keys to merged stages and sorts them.
 * DefaultOrderKeyAwareStageService reads those keys from the stage rank service.
 */
package com.atlassian.rm.jpo.core.stage;

import com.atlassian.rm.jpo.core.stage.data.MergedStage;
import com.atlassian.rm.jpo.core.stage.data.OrderKeyAwareMergedStage;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public interface OrderKeyAwareStageService
{
    /**
     * The stages with their order keys, ranked stages first by order key, then the unranked ones in
     * the given order. With a scenario, a stage's rank in that scenario wins over its committed
     * rank.
     */
    List<OrderKeyAwareMergedStage> getSortedMergedStages(Optional<Long> scenarioId, Collection<MergedStage> stages)
            throws Exception;
}

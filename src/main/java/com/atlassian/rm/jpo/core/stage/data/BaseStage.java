/*
 * Read-only accessors for a stored stage. The ids are primitive longs, so an implementation must
 * always have them set.
 */
package com.atlassian.rm.jpo.core.stage.data;

import java.util.Optional;

/**
 * The stored part of a stage: the plan it belongs to, the shared skill it stands for, and its
 * optional weight and color.
 */
public interface BaseStage
{
    long getPlanId();

    long getSkillId();

    Optional<Double> getWeight();

    Optional<String> getColor();
}

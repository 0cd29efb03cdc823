/*
 * One accessor returns the split as a map; nothing here requires the shares to sum to a fixed
 * total.
 */
package com.atlassian.rm.jpo.basics.issue;

import java.util.Map;

/**
 * How the estimate of an issue is split over skills: the item key of each skill (or stage) to its
 * share of the estimate.
 */
public interface EstimateDistribution
{
    Map<String, Double> getDistribution();
}

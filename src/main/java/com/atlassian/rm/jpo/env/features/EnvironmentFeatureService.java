package com.atlassian.rm.jpo.env.features;

import com.atlassian.rm.common.env.features.Feature;

import java.util.List;
import java.util.Map;

/**
 * The feature flags of the environment that switch parts of the plugin on or off.
 */
public interface EnvironmentFeatureService
{
    boolean isNewPlanWizardEnabled();

    boolean isAutoSchedulingSelectedIssuesEnabled();

    boolean isLoadingLimitsConfigurable();

    boolean isProgramViewEnabled();

    boolean isExtendedPlanAdministrationEnabled();

    /**
     * The features users may switch on and off themselves ("labs"), in a fixed order.
     */
    List<Feature> getLabsFeatures();

    /**
     * Whether each given feature is on, in the order of the list.
     */
    Map<Feature, Boolean> getFeatureEnabledStates(List<Feature> features);

    void toggleFeature(Feature feature, boolean enabled);
}

/*
 * Reports which product features are switched on, lists the labs features that users may switch
 * themselves, and lets a feature be toggled.
 */
package com.atlassian.rm.jpo.env.features;

import com.atlassian.rm.common.env.features.Feature;

import java.util.List;
import java.util.Map;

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
     * Looks up several features at once and maps each one to its on or off state.
     */
    Map<Feature, Boolean> getFeatureEnabledStates(List<Feature> features);

    void toggleFeature(Feature feature, boolean enabled);
}

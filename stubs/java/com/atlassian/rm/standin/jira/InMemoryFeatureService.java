/*
 * Stand-in for Jira (the host application): its feature flags (dark features) and the plugin's
 * labs features, as the seed sets them; they can be switched at run time.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.features.Feature;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryFeatureService")
public class InMemoryFeatureService implements EnvironmentFeatureService
{
    public static final String NEW_PLAN_WIZARD = "newPlanWizard";
    public static final String AUTO_SCHEDULING_SELECTED_ISSUES = "autoSchedulingSelectedIssues";
    public static final String LOADING_LIMITS_CONFIGURABLE = "loadingLimitsConfigurable";
    public static final String PROGRAM_VIEW = "programView";
    public static final String EXTENDED_PLAN_ADMINISTRATION = "extendedPlanAdministration";

    private final InMemoryJira jira;

    @Autowired
    public InMemoryFeatureService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public boolean isNewPlanWizardEnabled()
    {
        return isEnabled(new Feature(NEW_PLAN_WIZARD));
    }

    @Override
    public boolean isAutoSchedulingSelectedIssuesEnabled()
    {
        return isEnabled(new Feature(AUTO_SCHEDULING_SELECTED_ISSUES));
    }

    @Override
    public boolean isLoadingLimitsConfigurable()
    {
        return isEnabled(new Feature(LOADING_LIMITS_CONFIGURABLE));
    }

    @Override
    public boolean isProgramViewEnabled()
    {
        return isEnabled(new Feature(PROGRAM_VIEW));
    }

    @Override
    public boolean isExtendedPlanAdministrationEnabled()
    {
        return isEnabled(new Feature(EXTENDED_PLAN_ADMINISTRATION));
    }

    @Override
    public List<Feature> getLabsFeatures()
    {
        return jira.locked(d -> d.labsFeatures.stream().map(lab -> new Feature(lab.key)).collect(Collectors.toList()));
    }

    private boolean isEnabled(final Feature feature)
    {
        return jira.locked(d ->
        {
            for (JiraData.LabsFeature lab : d.labsFeatures)
            {
                if (lab.key.equals(feature.getKey()))
                {
                    return lab.enabled;
                }
            }
            return Boolean.TRUE.equals(d.features.get(feature.getKey()));
        });
    }

    @Override
    public Map<Feature, Boolean> getFeatureEnabledStates(final List<Feature> features)
    {
        final Map<Feature, Boolean> states = new LinkedHashMap<>();
        for (Feature feature : features)
        {
            states.put(feature, isEnabled(feature));
        }
        return states;
    }

    @Override
    public void toggleFeature(final Feature feature, final boolean enabled)
    {
        jira.locked(d ->
        {
            for (JiraData.LabsFeature lab : d.labsFeatures)
            {
                if (lab.key.equals(feature.getKey()))
                {
                    lab.enabled = enabled;
                    return null;
                }
            }
            d.features.put(feature.getKey(), enabled);
            return null;
        });
    }
}

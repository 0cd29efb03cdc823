/*
 * Exposes the environment's labs features by their string keys on top of
 * EnvironmentFeatureService. Toggling first looks up the feature by key among the current labs
 * features, and the state listing turns feature objects into key and enabled pairs. Each call
 * fetches the labs feature list again, and the class keeps no state beyond the service reference.
 */
package com.atlassian.rm.jpo.core.labs;

import com.atlassian.rm.common.env.features.Feature;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.labs.DefaultLabsService")
class DefaultLabsService implements LabsService
{
    private final EnvironmentFeatureService environmentFeatureService;

    @Autowired
    public DefaultLabsService(EnvironmentFeatureService environmentFeatureService)
    {
        this.environmentFeatureService = environmentFeatureService;
    }

    @Override
    public void toggleLabsFeature(String featureKey, boolean enabled) throws Exception
    {
        Optional<Feature> feature = getLabsFeature(featureKey);
        // An unknown key, or the key of a feature that is not a labs feature, toggles nothing.
        if (!feature.isPresent())
        {
            throw new IllegalArgumentException("No labs feature with key " + featureKey);
        }
        environmentFeatureService.toggleFeature(feature.get(), enabled);
    }

    @Override
    public LinkedHashMap<String, Boolean> getLabsFeaturesEnabledStates() throws Exception
    {
        LinkedHashMap<String, Boolean> featuresKeyEnabledMap = new LinkedHashMap<>();
        List<Feature> labsFeatures = environmentFeatureService.getLabsFeatures();
        Map<Feature, Boolean> featureEnabledStates = environmentFeatureService.getFeatureEnabledStates(labsFeatures);
        // The LinkedHashMap keeps the order in which the returned map iterates; two features with
        // the same key would leave only the later value.
        for (Map.Entry<Feature, Boolean> entry : featureEnabledStates.entrySet())
        {
            featuresKeyEnabledMap.put(entry.getKey().getKey(), entry.getValue());
        }
        return featuresKeyEnabledMap;
    }

    private Optional<Feature> getLabsFeature(String featureKey)
    {
        List<Feature> labsFeatures = environmentFeatureService.getLabsFeatures();
        // The first feature with a matching key wins; a null featureKey matches nothing because
        // equals is called on the feature's own key.
        return labsFeatures.stream().filter(input -> input.getKey().equals(featureKey)).findFirst();
    }
}

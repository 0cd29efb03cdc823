package com.atlassian.rm.jpo.core.configuration;

import com.atlassian.rm.jpo.core.configuration.data.Configuration;

/**
 * Reads and changes the plugin-wide loading limits.
 */
public interface ConfigurationService
{
    Configuration get() throws Exception;

    void update(UpdateConfigurationRequest request) throws Exception;
}

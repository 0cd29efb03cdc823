/*
 * Reads and writes the administrator's loading limits as one Configuration.
 */
package com.atlassian.rm.jpo.core.configuration;

import com.atlassian.rm.jpo.core.configuration.data.Configuration;

public interface ConfigurationService
{
    Configuration get() throws Exception;

    void update(UpdateConfigurationRequest request) throws Exception;
}

/*
 * Checks, through the running plugin, that labs features report their enabled states and that only
 * known feature keys can be toggled.
 */
package com.atlassian.rm.jpo.core.labs;

import com.atlassian.rm.jpo.testing.PluginHost;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The labs features are listed with their states and switched one by one.
 */
class LabsServiceTest
{
    @Test
    void labsFeaturesAreListedAndToggled() throws Exception
    {
        LabsService labs = PluginHost.bean(LabsService.class);
        labs.toggleLabsFeature("labs.dependency-report", true);
        // The exact string also fixes the order of the map's entries, and shows that
        // labs.capacity-insights is on without being toggled here.
        assertEquals("{labs.dependency-report=true, labs.capacity-insights=true}", labs.getLabsFeaturesEnabledStates().toString());
        labs.toggleLabsFeature("labs.dependency-report", false);
        assertEquals(false, labs.getLabsFeaturesEnabledStates().get("labs.dependency-report"));
        // A key outside the labs features is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> labs.toggleLabsFeature("programView", false));
    }
}

/*
 * A Team that also lists its member resources as DeepResource values.
 */
package com.atlassian.rm.jpo.env.teams;

import java.util.List;

public interface DeepTeam extends Team
{
    List<DeepResource> getResources();
}

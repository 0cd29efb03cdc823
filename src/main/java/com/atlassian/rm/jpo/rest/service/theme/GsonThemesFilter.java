/*
 * Request filter for fetching themes that adds an optional list of item keys to the plan and
 * scenario ids inherited from GsonOptionalScenarioRequest.
 */
package com.atlassian.rm.jpo.rest.service.theme;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.theme.data.ThemeFilter;
import com.atlassian.rm.jpo.core.theme.data.ThemeFilterBuilder;
import com.atlassian.rm.jpo.rest.common.GsonOptionalScenarioRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

public class GsonThemesFilter extends GsonOptionalScenarioRequest implements GsonEntity,
        PlanAwareGsonEntity
{
    @Expose
    @Nullable
    private List<String> itemKeys;

    GsonThemesFilter()
    {
    }

    /**
     * Builds the core ThemeFilter from the inherited optional plan and scenario ids plus the item
     * keys. A missing itemKeys field becomes Optional.empty instead of null.
     */
    public ThemeFilter toFilter() throws DataValidationException
    {
        return ThemeFilterBuilder.builder()
                .setPlanId(getPlanIdOptional())
                .setScenarioId(getScenarioIdOptional())
                .setItemKeys(Optional.ofNullable(itemKeys))
                .build();
    }
}

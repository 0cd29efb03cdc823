/*
 * Reads the issue link types that count as dependencies and turns them into
 * DependencyIssueLinkType values, one for each element, in request order.
 */
package com.atlassian.rm.jpo.rest.service.dependency;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.core.dependency.data.DependencyIssueLinkType;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * {"dependencyIssueLinkTypes": [{"issueLinkTypeId": 10000, "isOutward": true}]}; an empty list turns
 * dependencies off.
 */
public class GsonSetDependencySettingsRequest implements GsonEntity
{
    @Expose
    private GsonArrayList<GsonDependencyIssueLinkType> dependencyIssueLinkTypes;

    private GsonSetDependencySettingsRequest()
    {
        /* for Gson */
    }

    public List<DependencyIssueLinkType> toSystemRequest() throws DataValidationException
    {
        // An absent key is not the same as an empty list: an absent key fails, while [] passes and
        // gives an empty result.
        if (dependencyIssueLinkTypes == null)
        {
            throw new DataValidationException("dependencyIssueLinkTypes is missing");
        }
        final List<DependencyIssueLinkType> result = new ArrayList<>();
        for (GsonDependencyIssueLinkType type : dependencyIssueLinkTypes)
        {
            // An element that is null or has no id stops the whole conversion with an exception,
            // so no partial list is ever returned.
            if (type == null || type.issueLinkTypeId == null)
            {
                throw new DataValidationException("every dependency link type needs an issueLinkTypeId");
            }
            // isOutward defaults to true. For example,
            // [{"issueLinkTypeId":3,"isOutward":false},{"issueLinkTypeId":4}] becomes (3, false)
            // and (4, true).
            result.add(new DependencyIssueLinkType(type.issueLinkTypeId,
                    type.isOutward == null ? Boolean.TRUE : type.isOutward));
        }
        return result;
    }

    /**
     * Nested so that the outer class can read its private fields directly; it has no getters.
     */
    public static class GsonDependencyIssueLinkType implements GsonEntity
    {
        @Expose
        private Long issueLinkTypeId;

        @Expose
        private Boolean isOutward;

        private GsonDependencyIssueLinkType()
        {
            /* for Gson */
        }
    }
}

package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.api.plans.Plan;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * a minimal plan representation
 */
@SuppressWarnings("unused")
public class GsonPlanListEntry implements GsonEntity
{

    @Expose private Long id;
    @Expose @Nullable private String title;
    @Expose private Boolean readOnly;
    @Nullable @Expose private Long programId;
    @Nullable @Expose private Long portfolioPlanVersion;
    
    /**
     * required for Gson deserialisation
     * @deprecated do not use
     */
    @Deprecated
    private GsonPlanListEntry() {}

    @SuppressWarnings ("squid:S00107")
    public GsonPlanListEntry(
            final Long id,
            final @Nullable String title,
            final Boolean readOnly,
            final @Nullable Long programId,
            final @Nullable Long portfolioPlanVersionId
    )
    {
        this.id = id;
        this.title = title;
        this.readOnly = readOnly;
        this.programId = programId;
        // The parameter is named portfolioPlanVersionId, but the value is stored in the
        // portfolioPlanVersion field, and the field name is what appears in the JSON.
        this.portfolioPlanVersion = portfolioPlanVersionId;
    }

    public Long getId()
    {
        return this.id;
    }

    @Nullable
    public String getTitle()
    {
        return this.title;
    }

    /**
     * @return <code>true</code> if the plan is read-only, <code>false</code> otherwise
     */
    public Boolean isReadOnly()
    {
        // Returns a boxed Boolean, which is null if a deserialised entry had no readOnly value.
        // Unboxing it then throws NullPointerException.
        return this.readOnly;
    }

    /**
     * @return identifier of the Program containing this plan or <code>null</code> if the plan does not belong to a
     *         Program
     */
    @Nullable
    public Long getProgramId()
    {
        return this.programId;
    }

    /**
     * @return identifier of the related Portfolio Plan version
     *         or <code>null</code> if the plan does not have a related Portfolio Plan version.
     */
    @Nullable
    public Long getPortfolioPlanVersion()
    {
        return this.portfolioPlanVersion;
    }

    /**
     * @param plan the plan's data model
     * @return a minimal Gson entity for the plan
     */
    public static GsonPlanListEntry fromPlan(
            final Plan plan
    )
    {
        // An absent title, program id or portfolio plan version becomes null. readOnly is always
        // taken from the plan.
        return new GsonPlanListEntry(
                plan.getId(),
                plan.getTitle().orElse(null),
                plan.isReadOnly(),
                plan.getProgramId().orElse(null),
                plan.getPortfolioPlanVersion().orElse(null)
        );
    }
    

    /**
     * Method reference form of fromPlan, for mapping collections or streams of plans.
     */
    public static final Function<Plan, GsonPlanListEntry> FROM_PLAN_FUNCTION = GsonPlanListEntry::fromPlan;
}

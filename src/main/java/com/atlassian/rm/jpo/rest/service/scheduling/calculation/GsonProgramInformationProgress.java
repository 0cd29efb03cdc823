/*
 * Carries the progress of a plan calculation as a JSON value: whether a calculation is running,
 * its progress figure and the last calculated time. Instances come either from the core
 * ProgramInformationProgress through fromSystemResponse or as the idle default from
 * noCalculationJobMetaData, and Gson writes only the @Expose fields.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.calculation;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.scheduling.jobs.ProgramInformationProgress;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

public class GsonProgramInformationProgress implements GsonEntity
{
    @Expose private Boolean isCalculating;
    @Expose private Integer calculationProgress;
    /**
     * Null when the core response has no last calculated time, and always null in the
     * noCalculationJobMetaData default.
     */
    @Expose @Nullable private Long lastCalculatedTime;

    /**
     * Gson can build an instance through this no-argument constructor when it reads JSON, while
     * code in the program uses the public constructor.
     */
    @Deprecated
    private GsonProgramInformationProgress()
    {
    }

    public GsonProgramInformationProgress(Boolean isCalculating, Integer calculationProgress, @Nullable final Long lastCalculatedTime)
    {
        this.isCalculating = isCalculating;
        this.calculationProgress = calculationProgress;
        this.lastCalculatedTime = lastCalculatedTime;
    }

    public Boolean getCalculating()
    {
        return isCalculating;
    }

    public Integer getCalculationProgress()
    {
        return calculationProgress;
    }

    public Long getLastCalculatedTime()
    {
        return lastCalculatedTime;
    }

    /**
     * Used when there is no calculation job data: it reports not calculating, progress 0 and no
     * last calculated time.
     */
    static GsonProgramInformationProgress noCalculationJobMetaData()
    {
        return new GsonProgramInformationProgress(false, 0, null);
    }

    public static GsonProgramInformationProgress fromSystemResponse(final ProgramInformationProgress response)
    {
        // The core Optional time is unwrapped to null, so an absent time becomes a null
        // lastCalculatedTime field.
        GsonProgramInformationProgress gsonProgress = new GsonProgramInformationProgress(
                response.getCalculating(),
                response.getCalculationProgress(),
                response.getLastCalculatedTime().orElse(null)
        );

        return gsonProgress;
    }
}

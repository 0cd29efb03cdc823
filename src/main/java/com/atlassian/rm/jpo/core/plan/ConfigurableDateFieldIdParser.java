package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.plan.data.ConfigurableField;

/**
 * Reads the id of a field that a date setting of a plan points at.
 */
@FunctionalInterface
public interface ConfigurableDateFieldIdParser
{
    /**
     * @throws DataValidationException if the id names no field the setting supports
     */
    ConfigurableField parse(String fieldId) throws DataValidationException;
}

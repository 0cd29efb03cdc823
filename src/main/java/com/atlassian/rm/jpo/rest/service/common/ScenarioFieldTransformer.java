/*
 * Turns optional request fields into three-state ScenarioField values: a null field means
 * unchanged, a reset flag means deleted, and anything else means changed to its value, which may
 * be empty. The second overload also runs a converter that may throw DataValidationException on a
 * present value. transformFormSimpleType handles plain values, where null can only mean unchanged.
 */
package com.atlassian.rm.jpo.rest.service.common;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.Optional;

import javax.annotation.Nullable;

import static java.util.Optional.empty;
import static java.util.Optional.of;
import static java.util.Optional.ofNullable;

public class ScenarioFieldTransformer
{
    public static <T> ScenarioField<T> transform(@Nullable GsonScenarioField<T> gsonScenarioField) throws DataValidationException
    {
        ScenarioField<T> retVal;

        // A null field means the client did not send it.
        if (gsonScenarioField == null)
        {
            retVal = ScenarioField.createUnchanged();
        }
        else if (gsonScenarioField.isReset())
        {
            // Reset is checked before the value, so a reset flag wins even when a value is also
            // sent.
            retVal = ScenarioField.createDeleted();
        }
        else
        {
            // A sent field with a null value becomes changed-to-empty, which clears the field and
            // is distinct from unchanged.
            Optional<T> fieldValue = ofNullable(gsonScenarioField.getValue());
            retVal = ScenarioField.createChanged(fieldValue);
        }
        return retVal;
    }

    public static <T, U> ScenarioField<U> transform(@Nullable GsonScenarioField<T> gsonScenarioField, ValidationAwareTransformer<T, U> transformerFunction)
            throws DataValidationException
    {
        ScenarioField<U> retVal;

        if (gsonScenarioField == null)
        {
            retVal = ScenarioField.createUnchanged();
        }
        else if (gsonScenarioField.isReset())
        {
            retVal = ScenarioField.createDeleted();
        }
        else
        {
            Optional<T> fieldValue = ofNullable(gsonScenarioField.getValue());
            // The converter runs only when a value is present, and its DataValidationException
            // propagates to the caller.
            retVal = ScenarioField.createChanged(transformOptional(fieldValue, transformerFunction));
        }
        return retVal;
    }

    private static <T, U> Optional<U> transformOptional(Optional<T> original, ValidationAwareTransformer<T, U> transformerFunction)
            throws DataValidationException
    {
        if (!original.isPresent())
        {
            return empty();
        }
        // Optional.of throws NullPointerException if the converter returns null.
        return of(transformerFunction.apply(original.get()));
    }

    public static <T> ScenarioField<T> transformFormSimpleType(T value) throws DataValidationException
    {
        ScenarioField<T> retVal;
        // Unlike transform, there is no reset flag here, so a plain value can express unchanged or
        // changed but never deleted or cleared.
        if (value == null)
        {
            retVal = ScenarioField.createUnchanged();
        }
        else
        {
            retVal = ScenarioField.createChanged(of(value));

        }

        return retVal;
    }
    /**
     * Like Function but allowed to throw the checked DataValidationException, which a lambda
     * passed as a Function could not.
     */
    public interface ValidationAwareTransformer<T, U>
    {
        U apply(T t) throws DataValidationException;
    }
}

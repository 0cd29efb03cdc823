/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): argument
 * checks that report failures as DataValidationException.
 */
package com.atlassian.rm.common.basics.validation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Optional;

public final class Validation
{
    private Validation()
    {
    }

    public static <T> T notNull(final T value) throws DataValidationException
    {
        if (value == null)
        {
            throw new DataValidationException("Value must not be null.");
        }
        return value;
    }

    public static final class Strings
    {
        private Strings()
        {
        }

        /**
         * The constant of the enum with the given name.
         */
        public static <E extends Enum<E>> E isEnum(final Class<E> enumType, final String name) throws DataValidationException
        {
            notNull(name);
            try
            {
                return Enum.valueOf(enumType, name);
            }
            catch (IllegalArgumentException e)
            {
                throw new DataValidationException(String.format("'%s' is not a %s.", name, enumType.getSimpleName()), e);
            }
        }

        /**
         * The value of a string that holds a whole number.
         */
        public static long integer(final String value) throws DataValidationException
        {
            notNull(value);
            try
            {
                return Long.parseLong(value);
            }
            catch (NumberFormatException e)
            {
                throw new DataValidationException(String.format("'%s' is not a whole number.", value), e);
            }
        }

        public static String notLongerThan(final String value, final int maxLength) throws DataValidationException
        {
            notNull(value);
            if (value.length() > maxLength)
            {
                throw new DataValidationException(String.format("Value must not be longer than %d characters.", maxLength));
            }
            return value;
        }
    }

    public static final class Numbers
    {
        private Numbers()
        {
        }

        /**
         * An empty value passes; a present one must not be below zero.
         */
        public static <N extends Number> Optional<N> notNegative(final Optional<N> value) throws DataValidationException
        {
            if (value.isPresent() && value.get().doubleValue() < 0)
            {
                throw new DataValidationException(String.format("Value must not be negative: %s.", value.get()));
            }
            return value;
        }
    }

    public static final class Optionals
    {
        private Optionals()
        {
        }

        public static <T> T notNullAndPresent(final Optional<T> value) throws DataValidationException
        {
            if (value == null || !value.isPresent())
            {
                throw new DataValidationException("Value must be present.");
            }
            return value.get();
        }

        public static void atLeastOneElementPresent(final Optional<?>... values) throws DataValidationException
        {
            for (Optional<?> value : values)
            {
                if (value != null && value.isPresent())
                {
                    return;
                }
            }
            throw new DataValidationException("At least one value must be present.");
        }
    }

    public static final class Iterables
    {
        private Iterables()
        {
        }

        public static <I extends Iterable<?>> I notNullOrEmpty(final I values) throws DataValidationException
        {
            if (values == null || !values.iterator().hasNext())
            {
                throw new DataValidationException("Values must not be empty.");
            }
            return values;
        }
    }

    public static final class Arrays
    {
        private Arrays()
        {
        }

        public static <T> T[] elementsNotNull(final T[] values) throws DataValidationException
        {
            notNull(values);
            for (T value : values)
            {
                notNull(value);
            }
            return values;
        }
    }

    public static final class Fields
    {
        private Fields()
        {
        }

        /**
         * At least one field of the given class that carries the annotation holds a value.
         */
        public static void atLeastOneFieldNotNullByAnnotation(final Object object, final Class<?> type,
                                                              final Class<? extends Annotation> annotation)
                throws DataValidationException
        {
            notNull(object);
            for (Field field : type.getDeclaredFields())
            {
                if (field.isAnnotationPresent(annotation))
                {
                    field.setAccessible(true);
                    try
                    {
                        if (field.get(object) != null)
                        {
                            return;
                        }
                    }
                    catch (IllegalAccessException e)
                    {
                        throw new DataValidationException("Field " + field.getName() + " cannot be read.", e);
                    }
                }
            }
            throw new DataValidationException("At least one field must be set.");
        }
    }
}

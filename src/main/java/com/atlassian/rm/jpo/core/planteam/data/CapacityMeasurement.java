package com.atlassian.rm.jpo.core.planteam.data;

import java.util.Optional;

/**
 * Defines the way (work items delivery metric) that Plan team capacity can be measured.
 */
public enum CapacityMeasurement
{
    /** Estimation of work scheduled to deliver. */
    Estimation(0L),

    /** Completed work items for period of measurement (e.g. iteration). */
    Throughput(1L);

    /**
     * Explicit id rather than ordinal(), so parse and getNumericId stay matched if the constants
     * are reordered; each id must be unique.
     */
    private final long numericId;

    CapacityMeasurement(final long numericId)
    {
        this.numericId = numericId;
    }

    /**
     * Returns the numeric representation of a capacity measurement.
     * @return the numeric representation of a capacity measurement.
     */
    public long getNumericId()
    {
        return this.numericId;
    }

    /**
     * Parses the numeric representation of a capacity measurement.
     * @param numericId the numeric representation of a capacity measurement
     * @return the corresponding <code>CapacityMeasurement</code>
     * @throws IllegalArgumentException if the numeric representation does not represent a capacity measurement.
     */
    public static CapacityMeasurement parse(final long numericId)
    {
        // Linear scan over the constants; with duplicate ids the first declared constant would
        // win.
        for (CapacityMeasurement measurement : CapacityMeasurement.values())
        {
            if (measurement.getNumericId() == numericId)
            {
                return measurement;
            }
        }
        // Any id other than 0 or 1 ends here, and the exception carries no message.
        throw new IllegalArgumentException();
    }

    /**
     * Parses the numeric representation of an optional capacity measurement.
     * @param numericId the optional numeric representation of a capacity measurement
     * @return the optional corresponding <code>CapacityMeasurement</code>
     * @throws IllegalArgumentException if the numeric representation does not represent a capacity measurement.
     */
    public static Optional<CapacityMeasurement> parse(final Optional<Long> numericId)
    {
        // An empty input gives an empty result, but a present id that matches no constant throws
        // rather than giving empty.
        return Optional.ofNullable((numericId.isPresent() ? CapacityMeasurement.parse(numericId.get()) : null));
    }

    /**
     * Returns the corresponding capacity measurement for the given string representation.
     *
     * @param name the name of this <code>CapacityMeasurement</code>
     * @return the value of a <code>CapacityMeasurement</code> with the same name
     * @throws IllegalArgumentException if this enum type has no constant with the specified name
     */
    public static Optional<CapacityMeasurement> valueOfOptional(final Optional<String> name)
    {
        // valueOf matches the constant name exactly and is case-sensitive, so "Throughput" parses
        // but "THROUGHPUT" throws.
        return Optional.ofNullable((name.isPresent() ? CapacityMeasurement.valueOf(name.get()) : null));
    }

    /**
     * Returns the optional name of a capacity measurement.
     * @param value the capacity measurement the name is requested
     * @return the optional name of a capacity measurement.
     */
    public static Optional<String> nameFromOptional(final Optional<CapacityMeasurement> value)
    {
        return Optional.ofNullable((value.isPresent() ? value.get().name() : null));
    }

    /**
     * Returns the optional numeric id of a capacity measurement.
     * @param value the capacity measurement the numeric id is requested
     * @return the optional numeric id of a capacity measurement.
     */
    public static Optional<Long> numericIdFromOptional(final Optional<CapacityMeasurement> value)
    {
        // The ternary mixes long with null, so its type is Long and the empty branch yields null
        // instead of unboxing.
        return Optional.ofNullable((value.isPresent() ? value.get().getNumericId() : null));
    }
}

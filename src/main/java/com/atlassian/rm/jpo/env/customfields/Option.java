/*
 * Immutable option of a select-type custom field, generic in its value type. Equality is based on
 * all five fields, so options can be kept in sets and used as map keys.
 */
package com.atlassian.rm.jpo.env.customfields;

import java.util.Objects;
import java.util.Optional;

public final class Option<T>
{
    private final long id;
    private final long customFieldId;
    private final T value;
    /**
     * Disabled options are still listed by getOptionsForCustomField, which says so in its own
     * description.
     */
    private final boolean disabled;
    private final Optional<Long> parentId;

    public Option(final long id, final long customFieldId, final T value, final boolean disabled,
                  final Optional<Long> parentId)
    {
        this.id = id;
        this.customFieldId = customFieldId;
        this.value = value;
        this.disabled = disabled;
        this.parentId = parentId;
    }

    public long getId()
    {
        return id;
    }

    public long getCustomFieldId()
    {
        return customFieldId;
    }

    public T getValue()
    {
        return value;
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    /**
     * The parent option, for the child options of a cascading field.
     */
    public Optional<Long> getParentId()
    {
        return parentId;
    }

    @Override
    public boolean equals(final Object o)
    {
        // instanceof ignores the type argument, so an Option<String> and an Option<Integer> are
        // equal only if their values compare equal.
        if (!(o instanceof Option))
        {
            return false;
        }
        final Option<?> other = (Option<?>) o;
        // Every field counts. The same option id with a different disabled flag or a different
        // parent is a separate element in a Set.
        return id == other.id && customFieldId == other.customFieldId && value.equals(other.value)
            && disabled == other.disabled && parentId.equals(other.parentId);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same fields that equals compares, so equal options always get the same hash.
        return Objects.hash(id, customFieldId, value, disabled, parentId);
    }
}

/*
 * Sorts versions by a fixed chain of keys into a new list, leaving the caller's list unchanged.
 */
package com.atlassian.rm.jpo.core.version;

import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.version.DefaultVersionOrderService")
public class DefaultVersionOrderService implements VersionOrderService
{
    // Keys in order: order key, end date, start date, title, then item key as the last tie break;
    // for each optional key, a present value sorts before an empty one. Example: with equal order
    // keys, where A has no end date and B has one, B sorts first.
    private static final Comparator<OrderKeyAwareVersion> ORDER = Comparator
            .comparing((OrderKeyAwareVersion version) -> version.getOrderKey(), DefaultVersionOrderService::compareLastIfEmpty)
            .thenComparing(version -> version.getValues().getEndDate().getValue(), DefaultVersionOrderService::compareLastIfEmpty)
            .thenComparing(version -> version.getValues().getStartDate().getValue(), DefaultVersionOrderService::compareLastIfEmpty)
            .thenComparing(version -> version.getValues().getTitle().getValue(), DefaultVersionOrderService::compareLastIfEmpty)
            .thenComparing(OrderKeyAwareVersion::getItemKey);

    @Override
    public List<OrderKeyAwareVersion> getOrderedVersions(final List<OrderKeyAwareVersion> versions)
    {
        final List<OrderKeyAwareVersion> ordered = new ArrayList<>(versions);
        ordered.sort(ORDER);
        return ordered;
    }

    // Two empty values compare equal, which hands the decision to the next key.
    private static <T extends Comparable<T>> int compareLastIfEmpty(final Optional<T> first, final Optional<T> second)
    {
        if (first.isPresent() && second.isPresent())
        {
            return first.get().compareTo(second.get());
        }
        if (first.isPresent())
        {
            return -1;
        }
        return second.isPresent() ? 1 : 0;
    }
}

/*
 * Holds the ordered suggestion list and builds it from raw labels, an optional query and an
 * optional limit.
 */
package com.atlassian.rm.jpo.core.scenario.issue.labels.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeSet;

public class LabelSuggestions
{
    public static final int DEFAULT_LIMIT = 20;

    private final List<String> suggestions;

    public LabelSuggestions(final List<String> suggestions)
    {
        // The list is kept as given and is returned by getSuggestions without copying.
        this.suggestions = Objects.requireNonNull(suggestions, "suggestions");
    }

    /**
     * The labels that contain the query (ignoring case): first those that start with it, then the
     * others, each group in alphabetical order, at most limit of them. Without a query every label
     * matches.
     */
    public static LabelSuggestions from(final Collection<String> labels, final Optional<String> query,
                                        final Optional<Integer> limit)
    {
        // An absent query becomes the empty string, which every label starts with, so all labels
        // land in prefixMatches.
        final String search = query.map(q -> q.trim().toLowerCase(Locale.ROOT)).orElse("");
        // Case-insensitive ordering also merges labels that differ only in case and keeps the
        // first one seen, so "Bug" followed by "bug" keeps "Bug".
        final TreeSet<String> prefixMatches = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        final TreeSet<String> otherMatches = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (String label : labels)
        {
            final String lower = label.toLowerCase(Locale.ROOT);
            // For the query "ack" over "backend" and "Ackbar", "ackbar" starts with it and
            // "backend" only contains it, which gives [Ackbar, backend].
            if (lower.startsWith(search))
            {
                prefixMatches.add(label);
            }
            else if (lower.contains(search))
            {
                otherMatches.add(label);
            }
        }
        final List<String> result = new ArrayList<>(prefixMatches);
        result.addAll(otherMatches);
        // A negative limit clamps to zero and gives an empty list; the fresh ArrayList detaches
        // the result from the subList view.
        return new LabelSuggestions(new ArrayList<>(result.subList(0, Math.min(result.size(),
                Math.max(0, limit.orElse(DEFAULT_LIMIT))))));
    }

    public List<String> getSuggestions()
    {
        return suggestions;
    }
}

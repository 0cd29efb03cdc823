/*
 * Stand-in for Jira (the host application): the in-memory Jira that the stand-in's environment
 * services work on. It is loaded once from the seed file named by the system property "jpo.seed"
 * (a file path), else from the classpath resource "/jira-seed.json". The seed's top-level "teams"
 * object belongs to the Teams stand-in and is ignored here. Every read and change goes through
 * locked(...), so each service call sees and leaves a consistent state.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.issues.IssueProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryJira")
public class InMemoryJira
{
    public static final String SEED_PROPERTY = "jpo.seed";
    public static final String SEED_RESOURCE = "/jira-seed.json";
    public static final String USER_PROPERTY = "jpo.user";

    private static final long FIRST_RUNTIME_ID = 20000;
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    /**
     * A piece of work on the data, run under the lock.
     */
    interface JiraAction<T, E extends Exception>
    {
        T apply(JiraData data) throws E;
    }

    private final JiraData data;
    private final ZoneId zone;
    private final DateTimeFormatter datePickerFormatter;

    public InMemoryJira()
    {
        this(readSeedText());
    }

    /**
     * Loads the data from the given seed text (JSON).
     */
    public InMemoryJira(final String seedJson)
    {
        final ZoneId seedZone = readZone(seedJson);
        this.data = createGson(seedZone).fromJson(seedJson, JiraData.class);
        if (data == null)
        {
            throw new IllegalStateException("The Jira seed is empty");
        }
        this.zone = seedZone;
        this.datePickerFormatter = DateTimeFormatter.ofPattern(data.datePickerFormat);
        data.nextId = Math.max(FIRST_RUNTIME_ID, maxId(data) + 1);
        for (JiraData.Issue issue : data.issues)
        {
            syncBaselineProperties(data, issue);
        }
        InMemoryRankService.load(data);
    }

    synchronized <T, E extends Exception> T locked(final JiraAction<T, E> action) throws E
    {
        return action.apply(data);
    }

    /**
     * The user key the seed names as the current user, unless the system property names another.
     */
    String getDefaultUserKey()
    {
        final String fromProperty = System.getProperty(USER_PROPERTY);
        if (fromProperty != null && !fromProperty.trim().isEmpty())
        {
            return fromProperty.trim();
        }
        return locked(d -> d.currentUser);
    }

    ZoneId getZone()
    {
        return zone;
    }

    /**
     * Writes the instant as a date-picker value: its day in Jira's time zone.
     */
    String formatDatePicker(final long epochMillis)
    {
        return Instant.ofEpochMilli(epochMillis).atZone(zone).toLocalDate().format(datePickerFormatter);
    }

    /**
     * Reads a date-picker value as the start of that day in Jira's time zone.
     */
    long parseDatePicker(final String value)
    {
        return LocalDate.parse(value.trim(), datePickerFormatter).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /**
     * Keeps the baseline issue properties in step with the issue's "Target start" and "Target
     * end" date-picker fields. Call under the lock after changing the issue's custom fields.
     */
    void syncBaselineProperties(final JiraData d, final JiraData.Issue issue)
    {
        syncBaselineProperty(d, issue, JiraData.BASELINE_START_FIELD_NAME, IssueProperty.BASELINE_START);
        syncBaselineProperty(d, issue, JiraData.BASELINE_END_FIELD_NAME, IssueProperty.BASELINE_END);
    }

    private void syncBaselineProperty(final JiraData d, final JiraData.Issue issue, final String fieldName,
                                      final IssueProperty property)
    {
        final JiraData.CustomField field = d.customFieldByName(fieldName);
        if (field == null)
        {
            return;
        }
        final List<String> values = issue.customFields.get(String.valueOf(field.id));
        if (values == null || values.isEmpty() || values.get(0) == null || values.get(0).trim().isEmpty())
        {
            issue.properties.remove(property.name());
        }
        else
        {
            issue.properties.put(property.name(), parseDatePicker(values.get(0)));
        }
    }

    private static long maxId(final JiraData d)
    {
        final List<Long> ids = new ArrayList<>();
        for (JiraData.Project project : d.projects)
        {
            ids.add(project.id);
            project.versions.forEach(version -> ids.add(version.id));
            project.components.forEach(component -> ids.add(component.id));
        }
        for (JiraData.CustomField field : d.customFields)
        {
            ids.add(field.id);
            field.options.forEach(option -> ids.add(option.id));
        }
        d.issues.forEach(issue -> ids.add(issue.id));
        d.issueLinks.forEach(link -> ids.add(link.id));
        d.boards.forEach(board -> ids.add(board.id));
        d.sprints.forEach(sprint -> ids.add(sprint.id));
        d.filters.forEach(filter -> ids.add(filter.id));
        return ids.stream().mapToLong(Long::longValue).max().orElse(0L);
    }

    private static String readSeedText()
    {
        final String path = System.getProperty(SEED_PROPERTY);
        try
        {
            if (path != null && !path.trim().isEmpty())
            {
                final Path file = Paths.get(path.trim());
                return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            }
            try (InputStream in = InMemoryJira.class.getResourceAsStream(SEED_RESOURCE))
            {
                if (in == null)
                {
                    throw new IllegalStateException("No Jira seed: set the system property " + SEED_PROPERTY
                        + " or put " + SEED_RESOURCE + " on the classpath");
                }
                final StringBuilder text = new StringBuilder();
                final char[] buffer = new char[8192];
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
                {
                    int read;
                    while ((read = reader.read(buffer)) >= 0)
                    {
                        text.append(buffer, 0, read);
                    }
                }
                return text.toString();
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read the Jira seed", e);
        }
    }

    private static ZoneId readZone(final String seedJson)
    {
        final Map<?, ?> top = new Gson().fromJson(seedJson, Map.class);
        final Object zoneId = top == null ? null : top.get("timeZone");
        return zoneId == null ? ZoneId.of("UTC") : ZoneId.of(zoneId.toString());
    }

    private static Gson createGson(final ZoneId zone)
    {
        final TypeAdapter<Long> longOrDate = new TypeAdapter<Long>()
        {
            @Override
            public void write(final JsonWriter out, final Long value) throws IOException
            {
                if (value == null)
                {
                    out.nullValue();
                }
                else
                {
                    out.value(value);
                }
            }

            @Override
            public Long read(final JsonReader in) throws IOException
            {
                final JsonToken token = in.peek();
                if (token == JsonToken.NULL)
                {
                    in.nextNull();
                    return null;
                }
                if (token == JsonToken.NUMBER)
                {
                    return in.nextLong();
                }
                return parseDateOrNumber(in.nextString(), zone);
            }
        };
        return new GsonBuilder()
            .registerTypeAdapter(Long.class, longOrDate)
            .registerTypeAdapter(long.class, longOrDate)
            .create();
    }

    private static long parseDateOrNumber(final String text, final ZoneId zone)
    {
        final String value = text.trim();
        try
        {
            if (DATE.matcher(value).matches())
            {
                return LocalDate.parse(value).atStartOfDay(zone).toInstant().toEpochMilli();
            }
            if (value.contains("T"))
            {
                if (value.endsWith("Z") || value.matches(".*[+-]\\d{2}:\\d{2}$"))
                {
                    return OffsetDateTime.parse(value).toInstant().toEpochMilli();
                }
                return LocalDateTime.parse(value).atZone(zone).toInstant().toEpochMilli();
            }
            return Long.parseLong(value);
        }
        catch (RuntimeException e)
        {
            throw new JsonParseException("Not a number or date in the Jira seed: " + text, e);
        }
    }
}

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import com.google.common.io.Resources;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryJira")
public class InMemoryJira
{
    private static final long FIRST_RUNTIME_ID = 20000;

    interface JiraAction<T, E extends Exception>
    {
        T apply(JiraData data) throws E;
    }

    private final JiraData data;
    private final ZoneId zone;
    private final DateTimeFormatter datePickerFormatter;

    public InMemoryJira() throws IOException
    {
        final String path = System.getProperty("jpo.seed");
        final String seed = path != null ? new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)
            : Resources.toString(InMemoryJira.class.getResource("/jira-seed.json"), StandardCharsets.UTF_8);
        final JsonElement zoneId = JsonParser.parseString(seed).getAsJsonObject().get("timeZone");
        this.zone = ZoneId.of(zoneId == null ? "UTC" : zoneId.getAsString());
        final JsonDeserializer<Long> longOrDate = (json, type, context) -> parseDateOrNumber(json.getAsString(), zone);
        this.data = new GsonBuilder().registerTypeAdapter(Long.class, longOrDate).registerTypeAdapter(long.class, longOrDate)
            .create().fromJson(seed, JiraData.class);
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
        final String fromProperty = System.getProperty("jpo.user");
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

    private static long parseDateOrNumber(final String text, final ZoneId zone)
    {
        if (text.matches("\\d{4}-\\d{2}-\\d{2}"))
        {
            return LocalDate.parse(text).atStartOfDay(zone).toInstant().toEpochMilli();
        }
        return text.contains("T") ? OffsetDateTime.parse(text).toInstant().toEpochMilli() : Long.parseLong(text);
    }
}

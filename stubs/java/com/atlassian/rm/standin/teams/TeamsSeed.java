/*
 * Stand-in for the Team Management plugin (not available): loads the plugin's starting data into
 * the in-memory store. The seed file is the JSON file named by system property "jpo.seed", else the
 * classpath resource "/jira-seed.json"; the Teams data is its top-level object "teams" with the
 * arrays "skills", "persons", "abilities", "teams" and "resources" (explicit ids, references by
 * id). Dates are epoch millis or ISO dates ("2024-05-01", midnight UTC) or instants.
 */
package com.atlassian.rm.standin.teams;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

final class TeamsSeed
{
    static final String SEED_PROPERTY = "jpo.seed";
    static final String SEED_RESOURCE = "/jira-seed.json";
    static final String TEAMS_KEY = "teams";

    private TeamsSeed()
    {
    }

    static void load(final TeamsStore store)
    {
        final Optional<JsonObject> seed = read();
        if (!seed.isPresent() || !seed.get().has(TEAMS_KEY) || seed.get().get(TEAMS_KEY).isJsonNull())
        {
            return;
        }
        final JsonObject data = seed.get().getAsJsonObject(TEAMS_KEY);
        for (final JsonObject skill : objects(data, "skills"))
        {
            store.addSkill(new SkillRecord(id(skill), text(skill, "title").orElse(null)));
        }
        for (final JsonObject person : objects(data, "persons"))
        {
            store.addPerson(person(person));
        }
        for (final JsonObject ability : objects(data, "abilities"))
        {
            store.addAbility(new AbilityRecord(id(ability), number(ability, "personId"), number(ability, "skillId")));
        }
        for (final JsonObject team : objects(data, "teams"))
        {
            store.addTeam(new TeamRecord(id(team), text(team, "title").orElse(null), text(team, "avatarUrl"),
                    team.has("shareable") && team.get("shareable").getAsBoolean()));
        }
        for (final JsonObject resource : objects(data, "resources"))
        {
            store.addResource(resource(resource));
        }
    }

    private static Optional<JsonObject> read()
    {
        final String path = System.getProperty(SEED_PROPERTY);
        try
        {
            if (path != null)
            {
                try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8))
                {
                    return Optional.of(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
            try (InputStream stream = TeamsSeed.class.getResourceAsStream(SEED_RESOURCE))
            {
                if (stream == null)
                {
                    return Optional.empty();
                }
                return Optional.of(JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                        .getAsJsonObject());
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read the seed file " + (path != null ? path : SEED_RESOURCE), e);
        }
    }

    private static PersonRecord person(final JsonObject person)
    {
        Optional<JiraUserRecord> jiraUser = Optional.empty();
        if (person.has("jiraUser") && !person.get("jiraUser").isJsonNull())
        {
            final JsonObject user = person.getAsJsonObject("jiraUser");
            jiraUser = Optional.of(new JiraUserRecord(text(user, "title").orElse(null), text(user, "email").orElse(null),
                    text(user, "avatarUrl").orElse(null), text(user, "jiraUserId").orElse(null),
                    text(user, "jiraUsername").orElse(null)));
        }
        final List<AbsenceRecord> absences = new ArrayList<>();
        for (final JsonObject absence : objects(person, "absences"))
        {
            absences.add(new AbsenceRecord(text(absence, "title"), date(absence, "start"), date(absence, "end")));
        }
        return new PersonRecord(id(person), text(person, "title"), text(person, "avatarUrl"), jiraUser, absences,
                optionalDate(person, "startDate"), optionalDate(person, "endDate"));
    }

    private static ResourceRecord resource(final JsonObject resource)
    {
        final List<AvailabilityRecord> availabilities = new ArrayList<>();
        for (final JsonObject availability : objects(resource, "availabilities"))
        {
            availabilities.add(new AvailabilityRecord(availability.get("weeklyHours").getAsDouble(),
                    text(availability, "title"), date(availability, "start"), date(availability, "end")));
        }
        final Optional<Double> weeklyHours = present(resource, "weeklyHours")
                ? Optional.of(resource.get("weeklyHours").getAsDouble())
                : Optional.empty();
        return new ResourceRecord(id(resource), number(resource, "teamId"), number(resource, "personId"), weeklyHours,
                optionalDate(resource, "joinDate"), optionalDate(resource, "leaveDate"), availabilities);
    }

    private static List<JsonObject> objects(final JsonObject parent, final String key)
    {
        final List<JsonObject> objects = new ArrayList<>();
        if (present(parent, key))
        {
            final JsonArray array = parent.getAsJsonArray(key);
            for (final JsonElement element : array)
            {
                objects.add(element.getAsJsonObject());
            }
        }
        return objects;
    }

    private static boolean present(final JsonObject object, final String key)
    {
        return object.has(key) && !object.get(key).isJsonNull();
    }

    private static long id(final JsonObject object)
    {
        return number(object, "id");
    }

    private static long number(final JsonObject object, final String key)
    {
        if (!present(object, key))
        {
            throw new IllegalArgumentException("The seed's Teams data lacks \"" + key + "\" in " + object);
        }
        return object.get(key).getAsLong();
    }

    private static Optional<String> text(final JsonObject object, final String key)
    {
        return present(object, key) ? Optional.of(object.get(key).getAsString()) : Optional.empty();
    }

    private static long date(final JsonObject object, final String key)
    {
        final Optional<Long> date = optionalDate(object, key);
        if (!date.isPresent())
        {
            throw new IllegalArgumentException("The seed's Teams data lacks \"" + key + "\" in " + object);
        }
        return date.get();
    }

    private static Optional<Long> optionalDate(final JsonObject object, final String key)
    {
        if (!present(object, key))
        {
            return Optional.empty();
        }
        final JsonElement value = object.get(key);
        if (value.getAsJsonPrimitive().isNumber())
        {
            return Optional.of(value.getAsLong());
        }
        final String text = value.getAsString();
        if (text.contains("T"))
        {
            return Optional.of(Instant.parse(text).toEpochMilli());
        }
        return Optional.of(LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
    }
}

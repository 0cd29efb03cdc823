/*
 * Sends one synchronous HTTP request per call to the host's base URL plus a path, with an optional
 * JSON body and Basic credentials built from a user key. Every answer keeps its status, body and
 * Location header, and HTTP error statuses come back as answers rather than exceptions. One
 * HttpClient is shared by all instances.
 */
package com.atlassian.rm.jpo.testing;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Plain HTTP calls to the started plugin with JSON bodies; answers keep their status and body.
 */
public final class RestClient
{
    /**
     * Redirects are never followed, so a redirect answer reaches the test with its own status and
     * its Location header.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();

    private final String baseUrl;
    private final String userKey;

    /**
     * Package-private, so PluginHost is the only way to get a client.
     */
    RestClient(final String baseUrl, final String userKey)
    {
        this.baseUrl = baseUrl;
        this.userKey = userKey;
    }

    public Answer get(final String path)
    {
        return send("GET", path, null);
    }

    public Answer post(final String path, final String json)
    {
        return send("POST", path, json);
    }

    public Answer put(final String path, final String json)
    {
        return send("PUT", path, json);
    }

    public Answer delete(final String path)
    {
        return send("DELETE", path, null);
    }

    private Answer send(final String method, final String path, final String json)
    {
        // GET and DELETE are sent with no body, and the others with the JSON as a string body.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUrl + path))
                .header("Accept", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        // Content-Type is only set when a body is sent.
        if (json != null)
        {
            request.header("Content-Type", "application/json");
        }
        if (userKey != null)
        {
            // The credentials are the user key with an empty password. For example, the key admin
            // is sent as the Base64 of admin followed by a colon.
            request.header("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((userKey + ":").getBytes(StandardCharsets.UTF_8)));
        }
        try
        {
            HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
            // location is null when the answer has no Location header.
            return new Answer(response.statusCode(), response.body(), response.headers().firstValue("Location").orElse(null));
        }
        catch (Exception e)
        {
            // Only failures to send or receive, such as an I/O error, end up here, rethrown
            // unchecked with the method and path.
            throw new IllegalStateException(method + " " + path + " failed", e);
        }
    }

    public static final class Answer
    {
        private final int status;
        private final String body;
        private final String location;

        Answer(final int status, final String body, final String location)
        {
            this.status = status;
            this.body = body;
            this.location = location;
        }

        public int status()
        {
            return status;
        }

        public String body()
        {
            return body;
        }

        public String location()
        {
            return location;
        }

        public JsonElement json()
        {
            // The body is parsed again on every call, so nothing is cached between calls.
            return JsonParser.parseString(body);
        }

        @Override
        public String toString()
        {
            // Used as the assertion message by the tests, so a failure shows both the status and
            // the body.
            return status + " " + body;
        }
    }
}

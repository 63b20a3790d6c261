/*
 * HTTP helper around HttpURLConnection. authenticate posts the login form and picks out the DNSID
 * cookie, applyCookie keeps a cookie in a static field shared by every instance, and fetch sends
 * the cookie it finds and returns the body as UTF-8 text. Every request goes through open, which
 * rewrites the origin, so pointing the app at another server needs only the property.
 */
package etd.auth;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import app.ui.tasks.UiTask;
import storage.FileStorage;

/**
 * Requests to the e-diary with the session cookie. The "etd.origin" setting (a system property)
 * points https://edu.tatar.ru at another origin.
 */
public final class WebFetcher {
    public static final String ORIGIN = "https://edu.tatar.ru";
    /**
     * Process-wide session cookie; fetch uses it only when no cookie file is stored.
     */
    public static String cookie;

    public final Context context;

    public WebFetcher(Context context) {
        this.context = context;
    }

    public static HttpURLConnection open(String url) throws IOException {
        String origin = System.getProperty("etd.origin", ORIGIN);
        // Only the origin part changes and the path stays; a URL that does not contain ORIGIN is
        // opened unchanged.
        return (HttpURLConnection) new URL(url.replace(ORIGIN, origin)).openConnection();
    }

    public static String readBody(HttpURLConnection connection) throws IOException {
        try (InputStream stream = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            stream.transferTo(body);
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Signs in and returns the session cookie, or an empty string when the site gives none.
     */
    public static String authenticate(String login, String password) throws IOException {
        HttpURLConnection connection = open(ORIGIN + "/logon");
        // Redirects are not followed, so the Set-Cookie headers of the logon response itself can
        // be read.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        String form = "main_login2=" + URLEncoder.encode(login, "UTF-8")
                + "&main_password2=" + URLEncoder.encode(password, "UTF-8");
        try (OutputStream stream = connection.getOutputStream()) {
            stream.write(form.getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            for (String value : header.getValue()) {
                // Example: a header value "DNSID=abc; path=/" returns "DNSID=abc". The status
                // line's null header key never matches.
                if ("Set-Cookie".equalsIgnoreCase(header.getKey()) && value.startsWith("DNSID=")) {
                    return value.split(";")[0];
                }
            }
        }
        return "";
    }

    public static void applyCookie(String cookie) {
        WebFetcher.cookie = cookie;
    }

    public static String getUserFilePath(String fileName, String login) {
        // Example: "table.etd" for login "user" gives accounts/user/table.etd; a null file name
        // gives null.
        return fileName == null ? null : "accounts/" + login + "/" + fileName;
    }

    /**
     * The demo cookie gives "mock" without a request. With keepCopy the page is also written for
     * the active user.
     */
    public String fetch(String url, boolean keepCopy) throws IOException {
        String storedCookie = new FileStorage(context).read("accounts/tempcookie.etd");
        // A stored cookie file wins over the static cookie.
        String sessionCookie = storedCookie != null ? storedCookie : cookie;
        if ("mock".equals(sessionCookie)) {
            return "mock";
        }
        HttpURLConnection connection = open(url);
        // With no cookie at all the request is sent without one.
        if (sessionCookie != null) {
            connection.setRequestProperty("Cookie", sessionCookie);
        }
        String page = readBody(connection);
        if (keepCopy) {
            // The url must begin with ORIGIN. Example: ORIGIN + "/user/diary/term" gives
            // pages/_user_diary_term.html, and ORIGIN + "/" gives pages/_.html.
            String fileName = "pages/" + url.substring(ORIGIN.length()).replaceAll("[^A-Za-z0-9]+", "_") + ".html";
            new UiTask(this, fileName, page, 1).run();
        }
        return page;
    }
}

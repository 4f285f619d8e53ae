/*
 * Stand-in for the app's cloud server (accounts, access tokens, profiles, avatars, workout photos
 * and the firmware contract files), for the endpoints that the Java code calls itself:
 * UserApiHelper, UserProfileApiHelper, UserProfile (avatar), AvatarView, WorkoutPhotoAdapter and
 * FirmwareLoader (through GsonRequest, FileDownloader, FileUploadRequest and ApiHelper), and the
 * user feedback that the native-core stand-in queues for UploadQueue (kept, see feedback()).
 * A JDK HttpServer on 127.0.0.1 (any free port) keeping its data in memory. start() also sets the
 * system property "moov.server.url" that the native-core stand-in answers ServerConfig with.
 *
 * Replies follow the client: JSON bodies in the shape of UserGsonResponse and
 * UserProfileGsonResponse; a refused JSON request still answers 200 with {"error":{code,message}}
 * (the client reads errors from the body; 743 email taken, 744 invalid email, 745 access denied or
 * wrong password, 746 invalid access token, 734 not logged in, 762 no such account); a profile
 * never posted is 404; binary routes answer 200/304/404 and refuse an upload with 401/403.
 */
package cc.moov.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CloudServer {

    public static final String URL_PROPERTY = "moov.server.url";
    static final String SESSION_COOKIE = "MOOV_SESSIONID";
    static final String TOKEN_HEADER = "X-Moov-Api-Session";
    static final String DOMAIN = "127.0.0.1";
    static final long TOKEN_LIFETIME_MS = 30L * 24 * 3600 * 1000;

    static final int ERROR_NOT_LOGGED_IN = 734;
    static final int ERROR_ACCOUNT_EXIST = 743;
    static final int ERROR_INVALID_EMAIL = 744;
    static final int ERROR_ACCESS_DENIED = 745;
    static final int ERROR_INVALID_ACCESS_TOKEN = 746;
    static final int ERROR_ACCOUNT_NOT_EXIST = 762;

    private static HttpServer sServer;
    private static String sBaseUrl;

    private static class Account {
        String id, email, salt, passwordHash;
    }

    private static class Token {
        String userId, sessionId;
        long expireTick;
    }

    /** Guards the data; start() and stop() lock the class, so stop never waits on a request. */
    private static final Object DATA = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>(); // by lower-case email
    private static final Map<String, String> SESSIONS = new HashMap<>(); // session id -> user id
    private static final Map<String, Token> TOKENS = new HashMap<>();
    private static final Map<String, JsonObject> PROFILES = new HashMap<>();
    private static final Map<String, byte[]> AVATARS = new HashMap<>();
    private static final Map<String, byte[]> WORKOUT_PHOTOS = new HashMap<>(); // "user/session"
    private static final Map<String, byte[]> CONTRACTS = new HashMap<>();
    private static final java.util.List<String> FEEDBACK = new java.util.ArrayList<>();
    private static long sNextUserId = 1001;

    private CloudServer() {}

    /** Starts the server once (later calls return the running one) and points the app at it. */
    public static synchronized String start() throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress(DOMAIN, 0), 0);
            sServer.createContext("/", CloudServer::handle);
            sServer.start();
            sBaseUrl = "http://" + DOMAIN + ":" + sServer.getAddress().getPort();
        }
        System.setProperty(URL_PROPERTY, sBaseUrl);
        return sBaseUrl;
    }

    /** Stops the server; its data, kept in memory only, goes with it. */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
            sBaseUrl = null;
            System.clearProperty(URL_PROPERTY);
        }
        synchronized (DATA) {
            for (Map<?, ?> m : new Map<?, ?>[]{ACCOUNTS, SESSIONS, TOKENS, PROFILES, AVATARS, WORKOUT_PHOTOS, CONTRACTS}) {
                m.clear();
            }
        }
    }

    public static synchronized String baseUrl() {
        return sBaseUrl;
    }

    /** Workout photos reach the cloud through the native core's upload queue, not through Java. */
    public static void putWorkoutPhoto(String userId, String sessionId, byte[] jpeg) {
        synchronized (DATA) {
            WORKOUT_PHOTOS.put(userId + "/" + sessionId, jpeg);
        }
    }

    /** Firmware images the contract route serves (FirmwareLoader asks for those not in assets). */
    public static void putContract(String assetName, byte[] data) {
        synchronized (DATA) {
            CONTRACTS.put(assetName, data);
        }
    }

    /** The user feedback bodies received so far (sent by the app's upload queue). */
    public static java.util.List<String> feedback() {
        synchronized (DATA) {
            return new java.util.ArrayList<>(FEEDBACK);
        }
    }

    // Requests -------------------------------------------------------------------------------

    private static void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (DATA) {
                route(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        boolean get = method.equals("GET") || method.equals("HEAD");
        boolean post = method.equals("POST");
        String prefix = "/api/v1/";
        String p = path.startsWith(prefix) ? path.substring(prefix.length()) : "";

        if (p.equals("account/register") && post) {
            register(ex, form(ex));
        } else if (p.equals("account/login") && post) {
            login(ex, form(ex));
        } else if (p.startsWith("account/email_available/") && get) {
            Account a = ACCOUNTS.get(p.substring("account/email_available/".length()).toLowerCase());
            json(ex, a == null ? new JsonObject() : error(ERROR_ACCOUNT_EXIST, "email already registered"));
        } else if (p.equals("account/send_reset_password_email") && post) {
            String email = form(ex).get("email");
            Account a = email == null ? null : ACCOUNTS.get(email.toLowerCase());
            json(ex, a == null ? error(ERROR_ACCOUNT_NOT_EXIST, "account does not exist") : new JsonObject());
        } else if (p.equals("my_access_token") && (get || post)) {
            accessToken(ex);
        } else if (p.equals("me/logout") && post) {
            logout(ex);
        } else if (p.startsWith("profile/basic/") && (get || post)) {
            profile(ex, p.substring("profile/basic/".length()), post);
        } else if (p.startsWith("profile/avatar/") && (get || post)) {
            String userId = p.substring("profile/avatar/".length());
            if (post) {
                uploadAvatar(ex, userId);
            } else {
                sendFile(ex, AVATARS.get(userId), "image/jpeg");
            }
        } else if (p.startsWith("workout/photo/") && get) {
            sendFile(ex, WORKOUT_PHOTOS.get(p.substring("workout/photo/".length())), "image/jpeg");
        } else if (p.startsWith("uploaded/contract/") && get) {
            sendFile(ex, CONTRACTS.get(p.substring("uploaded/contract/".length())), "application/octet-stream");
        } else if (p.equals("feedback") && post) {
            FEEDBACK.add(new String(readBody(ex), StandardCharsets.UTF_8));
            json(ex, new JsonObject());
        } else {
            send(ex, 404, "text/plain", ("no route: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void register(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.get("email");
        String password = form.get("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password == null || password.isEmpty()) {
            json(ex, error(ERROR_INVALID_EMAIL, "invalid email or password"));
            return;
        }
        if (ACCOUNTS.containsKey(email.toLowerCase())) {
            json(ex, error(ERROR_ACCOUNT_EXIST, "email already registered"));
            return;
        }
        Account a = new Account();
        a.id = String.valueOf(sNextUserId++);
        a.email = email;
        a.salt = randomHex(8);
        a.passwordHash = hash(a.salt, password);
        ACCOUNTS.put(email.toLowerCase(), a);
        JsonObject reply = new JsonObject();
        reply.add("user_info", userInfo(a));
        json(ex, reply);
    }

    private static void login(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.get("email");
        String password = form.get("password");
        Account a = email == null ? null : ACCOUNTS.get(email.toLowerCase());
        if (a == null) {
            json(ex, error(ERROR_ACCOUNT_NOT_EXIST, "account does not exist"));
            return;
        }
        if (password == null || !MessageDigest.isEqual(hash(a.salt, password).getBytes(StandardCharsets.UTF_8),
                a.passwordHash.getBytes(StandardCharsets.UTF_8))) {
            json(ex, error(ERROR_ACCESS_DENIED, "incorrect password"));
            return;
        }
        String sessionId = randomHex(16);
        SESSIONS.put(sessionId, a.id);
        // Path=/ so the cookie goes with every /api call; no Max-Age keeps it a version-0 cookie.
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/; HttpOnly");
        JsonObject reply = new JsonObject();
        reply.add("user_info", userInfo(a));
        json(ex, reply);
    }

    /** A valid access token, else the login session cookie, names the caller. */
    private static void accessToken(HttpExchange ex) throws IOException {
        String sessionId = null;
        Token old = validToken(ex);
        if (old != null) {
            sessionId = old.sessionId;
        } else {
            String cookie = sessionCookie(ex);
            if (cookie != null && SESSIONS.containsKey(cookie)) {
                sessionId = cookie;
            }
        }
        if (sessionId == null) {
            json(ex, tokenHeader(ex) != null ? error(ERROR_INVALID_ACCESS_TOKEN, "invalid access token")
                    : error(ERROR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        Token t = new Token();
        t.userId = SESSIONS.get(sessionId);
        t.sessionId = sessionId;
        t.expireTick = now() + TOKEN_LIFETIME_MS;
        // ApiAccessSignatureSet: base64("expireTick;userId;developerId;domain") + ";" + signature.
        String parameters = Base64.getEncoder().encodeToString(
                (t.expireTick + ";" + t.userId + ";0;" + DOMAIN).getBytes(StandardCharsets.UTF_8));
        String signature = randomHex(32);
        String token = parameters + ";" + signature;
        TOKENS.put(token, t);

        JsonObject params = new JsonObject();
        params.addProperty("user_id", t.userId);
        params.addProperty("expire_tick", t.expireTick);
        JsonObject set = new JsonObject();
        set.add("parameters", params);
        set.addProperty("signature", signature);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("firebase_token", "firebase-" + randomHex(16));
        reply.add("api_access_signature_set", set);
        json(ex, reply);
    }

    private static void logout(HttpExchange ex) throws IOException {
        Token t = validToken(ex);
        String sessionId = t != null ? t.sessionId : sessionCookie(ex);
        if (sessionId == null || SESSIONS.remove(sessionId) == null) {
            json(ex, error(ERROR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        for (Iterator<Token> it = TOKENS.values().iterator(); it.hasNext(); ) {
            if (sessionId.equals(it.next().sessionId)) {
                it.remove();
            }
        }
        json(ex, new JsonObject());
    }

    private static void profile(HttpExchange ex, String userId, boolean post) throws IOException {
        JsonObject refusal = refusal(ex, userId);
        if (refusal != null) {
            json(ex, refusal);
            return;
        }
        JsonObject stored = PROFILES.get(userId);
        if (post) {
            JsonElement body;
            try {
                body = new JsonParser().parse(new String(readBody(ex), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.isJsonObject()) {
                send(ex, 400, "text/plain", "profile body is not a JSON object".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (stored == null) {
                stored = new JsonObject();
                PROFILES.put(userId, stored);
            }
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                // The client's diff names the heart-rate offset "hrOffset"; replies call it "hr_offset".
                stored.add(e.getKey().equals("hrOffset") ? "hr_offset" : e.getKey(), e.getValue());
            }
        } else if (stored == null) {
            send(ex, 404, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Typed as UserProfileGsonResponse.FetchProfileResponse reads them (whole numbers).
        JsonObject reply = new JsonObject();
        for (String key : new String[]{"birthday", "gender", "height", "weight", "unit", "height_unit", "weight_unit", "hr_offset"}) {
            JsonElement v = stored.get(key);
            if (v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                reply.addProperty(key, Math.round(v.getAsDouble()));
            }
        }
        for (String key : new String[]{"name", "location"}) {
            JsonElement v = stored.get(key);
            if (v != null && v.isJsonPrimitive()) {
                reply.addProperty(key, v.getAsString());
            }
        }
        json(ex, reply);
    }

    private static void uploadAvatar(HttpExchange ex, String userId) throws IOException {
        if (validToken(ex) == null) {
            send(ex, 401, "text/plain", "not logged in".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (refusal(ex, userId) != null) {
            send(ex, 403, "text/plain", "access denied".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] image = multipartFile(ex.getRequestHeaders().getFirst("Content-Type"), readBody(ex));
        if (image == null) {
            send(ex, 400, "text/plain", "expected a multipart/form-data file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        AVATARS.put(userId, image);
        ex.getResponseHeaders().set("ETag", etag(image));
        json(ex, new JsonObject());
    }

    // Authentication ---------------------------------------------------------------------------

    private static String tokenHeader(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
        return token == null || token.isEmpty() ? null : token;
    }

    /**
     * The server's clock is the wall clock, which the app reads through Calendar, not the test's
     * clock (Robolectric's, from 1970 in each test) that System.currentTimeMillis gives here.
     */
    private static long now() {
        return java.time.Instant.now().toEpochMilli();
    }

    private static Token validToken(HttpExchange ex) {
        String token = tokenHeader(ex);
        Token t = token == null ? null : TOKENS.get(token);
        if (t != null && (t.expireTick < now() || !SESSIONS.containsKey(t.sessionId))) {
            TOKENS.remove(token);
            t = null;
        }
        return t;
    }

    /** Null when the request carries a valid token of userId, else the error body to answer. */
    private static JsonObject refusal(HttpExchange ex, String userId) {
        if (tokenHeader(ex) == null) {
            return error(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        Token t = validToken(ex);
        if (t == null) {
            return error(ERROR_INVALID_ACCESS_TOKEN, "invalid access token");
        }
        return t.userId.equals(userId) ? null : error(ERROR_ACCESS_DENIED, "access denied");
    }

    private static String sessionCookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.emptyList())) {
            for (String part : header.split("[;,]")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                    return kv[1].replace("\"", "");
                }
            }
        }
        return null;
    }

    // Helpers ---------------------------------------------------------------------------------

    private static JsonObject error(int code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", err);
        return reply;
    }

    private static JsonObject userInfo(Account a) {
        JsonObject info = new JsonObject();
        info.addProperty("id", a.id);
        info.addProperty("email", a.email);
        return info;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readBody(ex), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    /** The file bytes of the first part of a multipart/form-data body (FileDownloader sends one). */
    static byte[] multipartFile(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0 || !contentType.startsWith("multipart/form-data")) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (headersEnd < 0) {
            return null;
        }
        int start = headersEnd + 4;
        int end = indexOf(body, delimiter, start);
        if (end < 0) {
            return null;
        }
        byte[] file = new byte[end - start];
        System.arraycopy(body, start, file, 0, file.length);
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void sendFile(HttpExchange ex, byte[] data, String contentType) throws IOException {
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String etag = etag(data);
        ex.getResponseHeaders().set("ETag", etag);
        if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
            send(ex, 304, null, null);
        } else {
            send(ex, 200, contentType, data);
        }
    }

    private static void json(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean noBody = body == null || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String etag(byte[] data) {
        return "\"" + hex(sha256(data)).substring(0, 32) + "\"";
    }

    private static String hash(String salt, String password) {
        return hex(sha256((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}

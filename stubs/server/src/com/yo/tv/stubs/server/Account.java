// Part of the local replacement server (a stand-in for the app's account and user-data servers): device user ids,
// accounts and their sign-in tokens, watch and seen lists, ratings, user events, rating submissions and push subscriptions, kept in memory.
package com.yo.tv.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

final class Account
{
    /** One watch-list (List 1) or seen-list (List 2) entry: a whole series/film (t1 null) or one programme. */
    record Entry(long user, int list, String t1, String t3, int typeId)
    {
    }

    private final Map<String, Long> deviceUsers = new HashMap<>();
    private final List<Entry> entries = new ArrayList<>();
    private final Map<Long, Map<String, Integer>> ratings = new HashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final Map<String, List<Integer>> submittedRatings = new HashMap<>();
    private final Map<String, Set<String>> subscriptions = new LinkedHashMap<>();
    private long nextUser = 1001;
    /** Told the T1/T3 ids whose lists changed, so the search index can follow. */
    private final Consumer<Set<String>> listsChanged;

    Account(Consumer<Set<String>> listsChanged)
    {
        this.listsChanged = listsChanged;
    }

    private static JsonNode body(Web.Req r) throws Exception
    {
        return Web.JSON.readTree(r.body.isEmpty() ? "{}" : r.body);
    }

    synchronized Object userIdByDevice(Web.Req r)
    {
        String device = r.param("DeviceId", "");
        if (device.isEmpty())
            return Map.of("d", Map.of("ErrorCode", 1, "ErrorMessage", "DeviceId missing"));
        long id = deviceUsers.computeIfAbsent(device, k -> nextUser++);
        return Map.of("d", Map.of("ErrorCode", 0, "YoUserId", id));
    }

    /** An account of the sign-in service: its user number and password. */
    private static final class User
    {
        final long id;
        String password;

        User(long id, String password)
        {
            this.id = id;
            this.password = password;
        }
    }

    /** The pass phrase and vector the app encrypts passwords with (SecurityHelper). */
    private static final String PASS_PHRASE = "ENCRYPTION_KEY_PLACEHOLDER";
    private static final String INIT_VECTOR = "ENCRYPTION_IV_PLACEHOLDER";

    private final Map<String, User> accounts = new HashMap<>();

    /** The password as typed: AES/CBC/PKCS5 with the SHA-256 of the pass phrase as key, in Base64. */
    static String decrypt(String encrypted) throws Exception
    {
        byte[] key = java.security.MessageDigest.getInstance("SHA-256").digest(PASS_PHRASE.getBytes(StandardCharsets.UTF_8));
        byte[] iv = java.util.Arrays.copyOf(INIT_VECTOR.getBytes(StandardCharsets.UTF_8), 16);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.IvParameterSpec(iv));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    private static Map<String, Object> error(int code, String message)
    {
        return Map.of("d", Map.of("ErrorCode", code, "ErrorMessage", message));
    }

    /** The account of the body's Email when Password1 is its password; else the error to answer. */
    private Object checked(JsonNode b)
    {
        String email = b.path("Email").asText("").trim().toLowerCase();
        String password;
        try
        {
            password = b.path("Password1").asText("").isEmpty() ? "" : decrypt(b.path("Password1").asText());
        }
        catch (Exception e)
        {
            return error(3, "Password not readable");
        }
        if (email.isEmpty() || password.isEmpty())
            return error(1, "Email and password required");
        User user = accounts.get(email);
        if (user == null)
            return error(4, "No account for this email");
        return user.password.equals(password) ? user : error(2, "Wrong password");
    }

    /**
     * Sign-in token (a JWT-shaped string whose uid claim names the account): an unknown e-mail
     * creates the account with the password given (sign-up), a known one must give its password.
     */
    synchronized Object firebaseToken(Web.Req r) throws Exception
    {
        JsonNode b = body(r);
        String email = b.path("Email").asText("").trim().toLowerCase();
        if (!email.isEmpty() && !b.path("Password1").asText("").isEmpty() && !accounts.containsKey(email))
            accounts.put(email, new User(nextUser++, decrypt(b.get("Password1").asText())));
        Object found = checked(b);
        if (!(found instanceof User))
            return found;
        long id = ((User) found).id;
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String token = enc.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(("{\"uid\":\"yo" + id + "\",\"iat\":" + System.currentTimeMillis() / 1000 + "}")
                .getBytes(StandardCharsets.UTF_8)) + ".";
        return Map.of("d", Map.of("ErrorCode", 0, "FBToken", token, "YoUserId", id));
    }

    /** The account's e-mail becomes NewEmail, when the password is right and NewEmail is free. */
    synchronized Object changeEmail(Web.Req r) throws Exception
    {
        JsonNode b = body(r);
        Object found = checked(b);
        if (!(found instanceof User))
            return found;
        String newEmail = b.path("NewEmail").asText("").trim().toLowerCase();
        if (newEmail.isEmpty() || accounts.containsKey(newEmail))
            return error(5, "New email empty or taken");
        accounts.remove(b.path("Email").asText("").trim().toLowerCase());
        accounts.put(newEmail, (User) found);
        return Map.of("d", Map.of("ErrorCode", 0));
    }

    /** The account's password becomes NewPassword1, when the current one is right. */
    synchronized Object changePassword(Web.Req r) throws Exception
    {
        JsonNode b = body(r);
        Object found = checked(b);
        if (!(found instanceof User))
            return found;
        String next = b.path("NewPassword1").asText("").isEmpty() ? "" : decrypt(b.get("NewPassword1").asText());
        if (next.isEmpty())
            return error(1, "New password required");
        ((User) found).password = next;
        return Map.of("d", Map.of("ErrorCode", 0));
    }

    private void change(long user, int list, String t1, String t3, int typeId, boolean add, Set<String> changed)
    {
        entries.removeIf(e -> e.user() == user && e.list() == list && java.util.Objects.equals(e.t1(), t1) && e.t3().equals(t3));
        if (add)
            entries.add(new Entry(user, list, t1, t3, typeId));
        changed.add(t3);
        if (t1 != null)
            changed.add(t1);
    }

    /** Old favourites (series ids) become watch-list entries. */
    Object favoritesToWatchList(Web.Req r) throws Exception
    {
        JsonNode b = body(r);
        long user = b.path("UserId").asLong();
        List<Object> out = new ArrayList<>();
        Set<String> changed = new LinkedHashSet<>();
        synchronized (this)
        {
            for (String t3 : b.path("SeriesList").asText("").split(","))
                if (!t3.isBlank())
                {
                    change(user, 1, null, t3.trim(), 2, true, changed);
                    out.add(Map.of("T3", t3.trim()));
                }
        }
        listsChanged.accept(changed);
        return out;
    }

    /** Adds (Action 1) or removes (2) a series/film, or the given programmes ("a;b"), on list 1 or 2. */
    String watchSeen(Web.Req r) throws Exception
    {
        JsonNode b = body(r);
        long user = b.path("UserId").asLong();
        int list = b.path("List").asInt();
        String t3 = b.path("T3").asText("");
        if (user <= 0 || (list != 1 && list != 2) || t3.isEmpty())
            return "0";
        boolean add = b.path("Action").asInt(1) == 1;
        int type = b.path("TypeId").asInt(2);
        Set<String> changed = new LinkedHashSet<>();
        synchronized (this)
        {
            if (b.hasNonNull("T1") && !b.get("T1").asText().isEmpty())
                for (String t1 : b.get("T1").asText().split(";"))
                    change(user, list, t1, t3, type, add, changed);
            else
                change(user, list, null, t3, type, add, changed);
        }
        listsChanged.accept(changed);
        return "1";
    }

    synchronized Object watchSeenList(Web.Req r)
    {
        long user = r.longParam("UserId", 0);
        List<Object> out = new ArrayList<>();
        for (Entry e : entries)
            if (e.user() == user)
            {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("List", e.list());
                m.put("T3", e.t1() == null ? e.t3() : null);
                m.put("T1", e.t1());
                out.add(m);
            }
        return out;
    }

    /** The users whose list (1 watch, 2 seen) holds the series/film t3 or the programme t1. */
    synchronized Set<String> usersWith(int list, String t1, String t3)
    {
        Set<String> users = new LinkedHashSet<>();
        for (Entry e : entries)
            if (e.list() == list && (e.t1() == null ? e.t3().equals(t3) : e.t1().equals(t1)))
                users.add(String.valueOf(e.user()));
        return users;
    }

    /** Films (TypeId 1) and whole series on each list; single programmes count in neither, as on the device. */
    synchronized Object stats(Web.Req r)
    {
        long user = r.longParam("UserId", 0);
        List<Object> out = new ArrayList<>();
        for (String metric : new String[]{"Movies", "Shows"})
            for (int list = 1; list <= 2; list++)
            {
                Set<String> titles = new LinkedHashSet<>();
                for (Entry e : entries)
                    if (e.user() == user && e.list() == list && e.t1() == null && (e.typeId() == 1) == metric.equals("Movies"))
                        titles.add(e.t3());
                out.add(Map.of("Metric", metric, "List", list, "Total", titles.size()));
            }
        return out;
    }

    Object addRating(Web.Req r) throws Exception
    {
        JsonNode b = body(r);
        long user = b.path("UserId").asLong();
        int rating = b.path("R").asInt();
        synchronized (this)
        {
            Map<String, Integer> mine = ratings.computeIfAbsent(user, k -> new LinkedHashMap<>());
            List<String> keys = new ArrayList<>();
            if (b.hasNonNull("T1") && !b.get("T1").asText().isEmpty())
                keys.addAll(List.of(b.get("T1").asText().split(";")));
            else
                keys.add("T3:" + b.path("T3").asText());
            for (String k : keys)
                if (rating == 0)
                    mine.remove(k);
                else
                    mine.put(k, rating);
        }
        return Map.of("d", Map.of("ErrorCode", 0));
    }

    synchronized Object ratings(Web.Req r)
    {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : ratings.getOrDefault(r.longParam("UserId", 0), Map.of()).entrySet())
            out.add(e.getKey().startsWith("T3:") ? Map.of("T3", e.getKey().substring(3), "R", e.getValue())
                    : Map.of("T1", e.getKey(), "R", e.getValue()));
        return out;
    }

    Object storeEvent(Web.Req r) throws Exception
    {
        Map<String, Object> event = Web.JSON.convertValue(body(r), LinkedHashMap.class);
        event.put("Time", System.currentTimeMillis());
        synchronized (this)
        {
            events.add(event);
        }
        return Map.of("d", Map.of("ErrorCode", 0, "EventCount", events.size()));
    }

    synchronized Object events(Web.Req r)
    {
        String user = r.param("UserId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : events)
            if (user == null || user.equals(String.valueOf(e.get("UserId"))))
                out.add(e);
        return out;
    }

    /** Counts of alert, record, calendar, favourite and share events (types 1-5) for a programme; row 0 is a header. */
    synchronized Object eventCounts(Web.Req r)
    {
        String program = r.param("ProgramId", "");
        int[] counts = new int[6];
        for (Map<String, Object> e : events)
        {
            int type = Integer.parseInt(String.valueOf(e.getOrDefault("EventType", "0")).replaceAll("\\D", "0"));
            if (type >= 1 && type <= 5 && program.equals(String.valueOf(e.get("ProgramId"))))
                counts[type]++;
        }
        List<Object> out = new ArrayList<>();
        out.add(List.of("EventType", "ProgramId", "Count"));
        for (int type = 1; type <= 5; type++)
            out.add(List.of(type, program, counts[type]));
        return out;
    }

    Object submitRating(Web.Req r) throws Exception
    {
        JsonNode b = body(r);
        String program = b.path("ProgramId").asText("");
        int rating = b.path("Rating").asInt();
        if (program.isEmpty() || rating < 0 || rating > 10)
            return Map.of("d", Map.of("ErrorCode", 1));
        synchronized (this)
        {
            if (rating > 0)
                submittedRatings.computeIfAbsent(program, k -> new ArrayList<>()).add(rating);
        }
        return Map.of("d", Map.of("ErrorCode", 0, "Average", averageRating(program, 0)));
    }

    /** The programme's rating with the submitted ones averaged in. */
    synchronized double averageRating(String program, double base)
    {
        List<Integer> list = submittedRatings.getOrDefault(program, List.of());
        double sum = base;
        for (int v : list)
            sum += v;
        return list.isEmpty() ? base : Math.round(sum / (list.size() + (base > 0 ? 1 : 0)) * 10) / 10.0;
    }

    /** The number of ratings users submitted for the programme. */
    synchronized int ratingCount(String program)
    {
        return submittedRatings.getOrDefault(program, List.of()).size();
    }

    /** push/subscribe/<kind> and push/unsubscribe/<kind>: subscriptions of a device registration id. */
    Object push(String action, String kind, Web.Req r) throws Exception
    {
        JsonNode b = body(r);
        String reg = b.path("RegistrationId").asText("");
        // A device that never registered (no Play Services) unsubscribes with an empty id: nothing to remove.
        if (reg.isEmpty())
            return action.equals("unsubscribe") ? Map.of("d", Map.of("ErrorCode", 0, "Subscriptions", List.of()))
                    : Web.Reply.bad("RegistrationId missing");
        String key = kind + (b.hasNonNull("SeriesId") ? ":" + b.get("SeriesId").asText() : "")
                + (b.hasNonNull("SourceId") ? ":" + b.get("SourceId").asText() : "");
        synchronized (this)
        {
            Set<String> mine = subscriptions.computeIfAbsent(reg, k -> new LinkedHashSet<>());
            if (action.equals("subscribe"))
                mine.add(key);
            else if (kind.equals("allseries"))
                mine.removeIf(s -> !s.startsWith("pickoftheday"));
            else if (kind.equals("series"))
                mine.removeIf(s -> (s.startsWith("series:") || s.startsWith("serieschannel:") || s.startsWith("newepisodes:"))
                        && s.split(":")[1].equals(b.path("SeriesId").asText()));
            else
                mine.remove(key);
            return Map.of("d", Map.of("ErrorCode", 0, "Subscriptions", new ArrayList<>(mine)));
        }
    }

    synchronized Object subscriptions(Web.Req r)
    {
        return new ArrayList<>(subscriptions.getOrDefault(r.param("RegistrationId", ""), Set.of()));
    }
}

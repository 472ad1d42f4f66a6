// Replacement for the Firebase Realtime Database server: the in-process data tree, its writes and transactions, and the listeners it tells of changes on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The tree is made of TreeMaps in key order with String, Boolean, Long and Double leaves; an empty
 * map is never kept. A write copies the maps along its path and leaves the old ones untouched, so
 * a root taken once stays the same while later writes go on.
 */
final class Repo {

    /**
     * Keys that are whole 32-bit numbers come first, in number order; then the others as strings.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer numberA = keyNumber(a);
            Integer numberB = keyNumber(b);
            if (numberA != null && numberB != null) {
                return numberA.compareTo(numberB);
            }
            if (numberA != null) {
                return -1;
            }
            if (numberB != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private Object root;
    private final List<Registration> registrations = new ArrayList<Registration>();

    static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        boolean active = true;
        boolean fired;
        Object lastValue;
        List<String> lastKeys = new ArrayList<String>();
        Map<String, Object> lastChildren = new HashMap<String, Object>();

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }
    }

    /**
     * "/a//b/" becomes "a/b"; the root is "".
     */
    static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        if (path != null) {
            for (String part : path.split("/")) {
                if (part.length() > 0) {
                    if (out.length() > 0) {
                        out.append('/');
                    }
                    out.append(part);
                }
            }
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    static Object nodeAt(Object node, String path) {
        if (path.length() == 0) {
            return node;
        }
        for (String part : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = asMap(node).get(part);
        }
        return node;
    }

    /**
     * Starts from the tree the database serves at url + "/.json" (its REST read); an empty tree
     * when there is none.
     */
    void load(final String url) {
        if (url == null) {
            return;
        }
        final Object[] tree = new Object[1];
        // read off the calling thread, which may be the main one
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + "/.json").openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    tree[0] = ValueMapper.toTree(fromJson(new JSONTokener(body.toString("UTF-8")).nextValue()));
                } catch (Exception e) {
                    Log.w("FirebaseDatabase", "No tree at " + url + ": " + e);
                }
            }
        });
        reader.start();
        try {
            // The caller waits here until the whole tree is read or the timeouts run out, so the
            // first getInstance call blocks; Firebase returns at once and syncs over its own
            // connection. The tree is read only this once, so changes made later on the server are
            // never seen.
            reader.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            root = tree[0];
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = ((JSONObject) json).keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * Writes change only this in-process tree and are never sent to the database at the configured
     * address, unlike Firebase, which sends them to the server.
     */
    synchronized void write(String path, Object value) {
        root = put(root, path.length() == 0 ? new String[0] : path.split("/"), 0, value);
        scheduleDispatch();
    }

    void runTransaction(final DatabaseReference ref, final Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        Object value;
        synchronized (this) {
            MutableData data = new MutableData(nodeAt(root, ref.path));
            try {
                // The handler runs exactly once, on the calling thread while the lock is held,
                // against the value already in memory; Firebase may call doTransaction several
                // times on a background thread and repeats it when the server's value differs.
                Transaction.Result result = handler.doTransaction(data);
                if (result != null && result.success) {
                    write(ref.path, result.data);
                    committed = true;
                }
            } catch (RuntimeException e) {
                error = new DatabaseError("User code called from the transaction handler threw: " + e);
            }
            value = nodeAt(root, ref.path);
        }
        final DatabaseError finalError = error;
        final boolean finalCommitted = committed;
        final DataSnapshot snapshot = new DataSnapshot(ref, value);
        post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(finalError, finalCommitted, snapshot);
            }
        });
    }

    synchronized void addRegistration(Registration registration) {
        registrations.add(registration);
        scheduleDispatch();
    }

    synchronized void removeRegistrations(Query query, Object listener) {
        Iterator<Registration> iterator = registrations.iterator();
        while (iterator.hasNext()) {
            Registration registration = iterator.next();
            if ((registration.valueListener == listener || registration.childListener == listener)
                    && registration.query.equals(query)) {
                registration.active = false;
                iterator.remove();
            }
        }
    }

    private static Object put(Object node, String[] parts, int index, Object value) {
        if (index == parts.length) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<String, Object>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll(asMap(node));
        }
        Object child = put(copy.get(parts[index]), parts, index + 1, value);
        if (child == null) {
            copy.remove(parts[index]);
        } else {
            copy.put(parts[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * A dispatch for each change, with no flag kept for one already posted: the host may drop what
     * is queued on the main looper (Robolectric clears it between tests), and a dispatch that finds
     * nothing new tells nobody.
     */
    private void scheduleDispatch() {
        post(new Runnable() {
            @Override
            public void run() {
                dispatch();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Runs on the main looper: child events first, then values, each listener compared with what
     * it was last told.
     */
    private void dispatch() {
        Object current;
        List<Registration> snapshot;
        synchronized (this) {
            current = root;
            snapshot = new ArrayList<Registration>(registrations);
        }
        for (Registration registration : snapshot) {
            if (registration.childListener != null && registration.active) {
                dispatchChildEvents(registration, current);
            }
        }
        for (Registration registration : snapshot) {
            if (registration.valueListener != null && registration.active) {
                Object value = registration.query.value(current);
                if (registration.fired && equal(value, registration.lastValue)) {
                    continue;
                }
                registration.fired = true;
                registration.lastValue = value;
                if (registration.once) {
                    synchronized (this) {
                        registration.active = false;
                        registrations.remove(registration);
                    }
                }
                // Only onDataChange is ever called; onCancelled is never called here, whereas
                // Firebase calls it when a listen is refused, for example by security rules.
                registration.valueListener.onDataChange(new DataSnapshot(registration.query.getRef(), value));
            }
        }
    }

    private void dispatchChildEvents(Registration registration, Object current) {
        List<String> beforeKeys = registration.lastKeys;
        Map<String, Object> before = registration.lastChildren;
        List<Map.Entry<String, Object>> after = registration.query.children(current);
        Map<String, Object> afterValues = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : after) {
            afterValues.put(entry.getKey(), entry.getValue());
        }
        registration.lastKeys = keysOf(after);
        registration.lastChildren = afterValues;

        DatabaseReference parent = registration.query.getRef();
        for (String key : beforeKeys) {
            if (!afterValues.containsKey(key) && registration.active) {
                registration.childListener.onChildRemoved(new DataSnapshot(parent.child(key), before.get(key)));
            }
        }
        Set<String> stayed = inLongestRun(beforeKeys, after, before);
        String previous = null;
        for (Map.Entry<String, Object> entry : after) {
            if (!registration.active) {
                return;
            }
            String key = entry.getKey();
            DataSnapshot child = new DataSnapshot(parent.child(key), entry.getValue());
            if (!before.containsKey(key)) {
                registration.childListener.onChildAdded(child, previous);
            } else {
                if (!stayed.contains(key)) {
                    registration.childListener.onChildMoved(child, previous);
                }
                if (!equal(before.get(key), entry.getValue())) {
                    registration.childListener.onChildChanged(child, previous);
                }
            }
            previous = key;
        }
    }

    /**
     * The children present before and after that keep their relative order: the longest such run,
     * preferring children whose value did not change. Every other child that stayed has moved.
     */
    private static Set<String> inLongestRun(List<String> beforeKeys, List<Map.Entry<String, Object>> after,
                                            Map<String, Object> before) {
        Map<String, Integer> oldIndex = new HashMap<String, Integer>();
        for (int i = 0; i < beforeKeys.size(); i++) {
            oldIndex.put(beforeKeys.get(i), i);
        }
        List<Map.Entry<String, Object>> common = new ArrayList<Map.Entry<String, Object>>();
        for (Map.Entry<String, Object> entry : after) {
            if (before.containsKey(entry.getKey())) {
                common.add(entry);
            }
        }
        int n = common.size();
        // A child counts n + 1, and one more when unchanged, so length wins and then unchanged ones.
        long[] score = new long[n];
        int[] link = new int[n];
        int best = -1;
        for (int i = 0; i < n; i++) {
            Map.Entry<String, Object> entry = common.get(i);
            long weight = n + 1 + (equal(before.get(entry.getKey()), entry.getValue()) ? 1 : 0);
            score[i] = weight;
            link[i] = -1;
            int index = oldIndex.get(entry.getKey());
            for (int j = 0; j < i; j++) {
                if (oldIndex.get(common.get(j).getKey()) < index && score[j] + weight > score[i]) {
                    score[i] = score[j] + weight;
                    link[i] = j;
                }
            }
            if (best < 0 || score[i] > score[best]) {
                best = i;
            }
        }
        Set<String> run = new HashSet<String>();
        for (int i = best; i >= 0; i = link[i]) {
            run.add(common.get(i).getKey());
        }
        return run;
    }

    private static List<String> keysOf(List<Map.Entry<String, Object>> entries) {
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : entries) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    private static Integer keyNumber(String key) {
        int length = key.length();
        if (length == 0 || length > 11) {
            return null;
        }
        int start = key.charAt(0) == '-' ? 1 : 0;
        if (start == length || (key.charAt(start) == '0' && length > start + 1)) {
            return null;
        }
        for (int i = start; i < length; i++) {
            char c = key.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
        }
        long value = Long.parseLong(key);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE || "-0".equals(key)) {
            return null;
        }
        return (int) value;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}

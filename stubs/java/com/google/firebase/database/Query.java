// Replacement for the Firebase Realtime Database Query: an ordered, filtered and limited view of a location's children, with its listeners.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final Repo repo;
    final String path;

    /** Child path the children are ordered by; null orders them by key. */
    private final String orderBy;
    private final boolean hasStart;
    private final Object start;
    private final boolean hasEnd;
    private final Object end;
    /** 0 means no limit. */
    private final int limit;
    private final boolean limitLast;

    Query(Repo repo, String path) {
        this(repo, path, null, false, null, false, null, 0, false);
    }

    private Query(Repo repo, String path, String orderBy, boolean hasStart, Object start, boolean hasEnd, Object end,
                  int limit, boolean limitLast) {
        this.repo = repo;
        this.path = path;
        this.orderBy = orderBy;
        this.hasStart = hasStart;
        this.start = start;
        this.hasEnd = hasEnd;
        this.end = end;
        this.limit = limit;
        this.limitLast = limitLast;
    }

    /**
     * An order already set is replaced by the new child path without a check, while Firebase
     * throws when a query is given a second orderBy.
     */
    public Query orderByChild(String childPath) {
        return new Query(repo, path, Repo.normalize(childPath), hasStart, start, hasEnd, end, limit, limitLast);
    }

    public Query endAt(double value) {
        return new Query(repo, path, orderBy, hasStart, start, true, ValueMapper.toTree(value), limit, limitLast);
    }

    public Query equalTo(boolean value) {
        return new Query(repo, path, orderBy, true, value, true, value, limit, limitLast);
    }

    /**
     * A zero or negative limit is taken as no limit, and a limit already set is replaced without a
     * check. Firebase throws for a limit that is not positive, and for a second limit on one
     * query.
     */
    public Query limitToFirst(int limit) {
        return new Query(repo, path, orderBy, hasStart, start, hasEnd, end, limit, false);
    }

    public Query limitToLast(int limit) {
        return new Query(repo, path, orderBy, hasStart, start, hasEnd, end, limit, true);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addRegistration(new Repo.Registration(this, listener, null, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addRegistration(new Repo.Registration(this, listener, null, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addRegistration(new Repo.Registration(this, null, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeRegistrations(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeRegistrations(this, listener);
    }

    boolean isDefault() {
        return orderBy == null && !hasStart && !hasEnd && limit == 0;
    }

    /**
     * The children this query shows, in its order, taken from the given root of the tree.
     */
    List<Map.Entry<String, Object>> children(Object root) {
        Object node = Repo.nodeAt(root, path);
        List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>();
        if (!(node instanceof Map)) {
            return list;
        }
        // The tree keeps children in key order already.
        for (Map.Entry<String, Object> entry : Repo.asMap(node).entrySet()) {
            list.add(entry);
        }
        if (orderBy != null) {
            Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int result = compareIndex(indexValue(a), indexValue(b));
                    return result != 0 ? result : Repo.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        if (hasStart || hasEnd) {
            List<Map.Entry<String, Object>> kept = new ArrayList<Map.Entry<String, Object>>();
            for (Map.Entry<String, Object> entry : list) {
                Object index = indexValue(entry);
                if (hasStart && compareIndex(index, start) < 0) {
                    continue;
                }
                if (hasEnd && compareIndex(index, end) > 0) {
                    continue;
                }
                kept.add(entry);
            }
            list = kept;
        }
        if (limit > 0 && list.size() > limit) {
            list = limitLast ? list.subList(list.size() - limit, list.size()) : list.subList(0, limit);
        }
        return list;
    }

    /**
     * The value a value listener on this query is given: the node itself for a plain location,
     * otherwise the children the query shows.
     */
    Object value(Object root) {
        if (isDefault()) {
            return Repo.nodeAt(root, path);
        }
        List<Map.Entry<String, Object>> children = children(root);
        if (children.isEmpty()) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : children) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    private Object indexValue(Map.Entry<String, Object> entry) {
        if (orderBy == null) {
            return entry.getKey();
        }
        return Repo.nodeAt(entry.getValue(), orderBy);
    }

    /**
     * Order of index values: missing, false, true, numbers, strings, then objects.
     */
    private static int compareIndex(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (rankA == 3) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (rankA == 4) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Query)) {
            return false;
        }
        Query other = (Query) o;
        return repo == other.repo && path.equals(other.path) && equal(orderBy, other.orderBy)
                && hasStart == other.hasStart && equal(start, other.start) && hasEnd == other.hasEnd
                && equal(end, other.end) && limit == other.limit && limitLast == other.limitLast;
    }

    @Override
    public int hashCode() {
        int result = path.hashCode();
        result = 31 * result + (orderBy != null ? orderBy.hashCode() : 0);
        result = 31 * result + (start != null ? start.hashCode() : 0);
        result = 31 * result + (end != null ? end.hashCode() : 0);
        result = 31 * result + limit * (limitLast ? -1 : 1);
        return result;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}

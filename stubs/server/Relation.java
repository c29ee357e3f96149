package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's REST backend (see Server).
 * Pairs (who, what) with the time each was made, and every change, so that a sync with
 * last_update gets what was added or deleted since: likes, follows, blocks, followed tags.
 */
final class Relation {

    private final Map<String, LinkedHashMap<String, Long>> pairs = new HashMap<>();
    private final List<Object[]> changes = new ArrayList<>();

    boolean add(String who, String what, long time) {
        LinkedHashMap<String, Long> of = pairs.get(who);
        if (of == null) {
            pairs.put(who, of = new LinkedHashMap<>());
        }
        if (of.containsKey(what)) {
            return false;
        }
        of.put(what, time);
        changes.add(new Object[] {who, what, "ADD", time});
        return true;
    }

    boolean remove(String who, String what, long time) {
        LinkedHashMap<String, Long> of = pairs.get(who);
        if (of == null || of.remove(what) == null) {
            return false;
        }
        changes.add(new Object[] {who, what, "DELETE", time});
        return true;
    }

    boolean has(String who, String what) {
        return who != null && pairs.containsKey(who) && pairs.get(who).containsKey(what);
    }

    long time(String who, String what) {
        return has(who, what) ? pairs.get(who).get(what) : 0;
    }

    /** What who has, newest first. */
    List<String> of(String who) {
        List<String> list = pairs.containsKey(who) ? new ArrayList<>(pairs.get(who).keySet()) : new ArrayList<String>();
        Collections.reverse(list);
        return list;
    }

    /** Who has what, newest first. */
    List<String> to(final String what) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Long>> entry : pairs.entrySet()) {
            if (entry.getValue().containsKey(what)) {
                list.add(entry.getKey());
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(time(b, what), time(a, what)));
        return list;
    }

    int count(String what) {
        return to(what).size();
    }

    /** Additions whose time is at least since, across everyone: for the popular lists. */
    int countSince(String what, long since) {
        int count = 0;
        for (String who : to(what)) {
            count += time(who, what) >= since ? 1 : 0;
        }
        return count;
    }

    /**
     * The last change after since of each pair that who made (mine) or that was made to who:
     * [the other side, "ADD" or "DELETE"], oldest first.
     */
    List<String[]> changes(String who, boolean mine, long since) {
        Map<String, String> last = new LinkedHashMap<>();
        for (Object[] change : changes) {
            String other = (String) change[mine ? 1 : 0];
            if (change[mine ? 0 : 1].equals(who) && (Long) change[3] > since) {
                last.remove(other);
                last.put(other, (String) change[2]);
            }
        }
        List<String[]> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : last.entrySet()) {
            list.add(new String[] {entry.getKey(), entry.getValue()});
        }
        return list;
    }
}

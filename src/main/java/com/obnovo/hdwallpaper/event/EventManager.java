/*
 * Holds a static list of named seasonal date ranges and maps the current event name to a set of
 * drawable resources for decoration.
 */
package com.obnovo.hdwallpaper.event;

import com.obnovo.hdwallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
    /**
     * Public and static, so every caller shares the same list and can change it.
     */
    public static List<EventMap> events = new ArrayList<>();

    public static void loadDefaultEvents() {
        // Defaults are added only to an empty list, so repeated calls never duplicate entries;
        // calling clearEvents first allows them to load again.
        if (events.size() > 0) {
            return;
        }

        events.add(new EventMap("christmas", 12, 10, 12, 30));
        events.add(new EventMap("spring", 4, 5, 4, 20));
    }
    public static void clearEvents() {
        events.clear();
    }
    public static String getCurrentEventName() {
        return null;
    }
    public static int[] getEventDrawables() {
        String eventName = getCurrentEventName();
        if (eventName == null) {
            return null;
        }

        // Only "spring" yields drawables, five sakura images; "christmas" and any other name fall
        // through to null.
        switch (eventName) {
            case "spring":
                return new int[]{
                        R.drawable.ic_sakura_1,
                        R.drawable.ic_sakura_2,
                        R.drawable.ic_sakura_3,
                        R.drawable.ic_sakura_4,
                        R.drawable.ic_sakura_5
                };
            case "christmas":

                break;
        }

        return null;
    }

    /**
     * Start and end are stored as month and day numbers, for example month 4 day 5 through month 4
     * day 20.
     */
    static class EventMap {
        public String name;
        public int startMonth;
        public int startDay;
        public int endMonth;
        public int endDay;

        public EventMap(String name, int startMonth, int startDay, int endMonth, int endDay) {
            this.name = name;
            this.startMonth = startMonth;
            this.startDay = startDay;
            this.endMonth = endMonth;
            this.endDay = endDay;
        }
    }
}

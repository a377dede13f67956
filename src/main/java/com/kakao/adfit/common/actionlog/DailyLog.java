/*
 * Holds one day's action counts: a date string plus, for each ad unit id, an ActionCounts map from
 * action id to a count kept as decimal text. Lookups create missing entries, so reading a count
 * for an unknown unit or action adds it to the log. The same maps are written to the cache file
 * and serialized to JSON without conversion.
 */
package com.kakao.adfit.common.actionlog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DailyLog {

    /**
     * Each Map method that takes an Object is overridden to accept only String keys and values.
     * Other types give false, null or the default, and Strings are passed through a named helper
     * to the HashMap implementation.
     */
    public final static class ActionCounts extends HashMap<String, String> {

        /**
         * [m] 가 없는 경우, 빈 맵을 생성하는 기본 생성자입니다.
         */
        public ActionCounts() {
            // Delegates with a fresh empty map, so both constructors go through the copying super
            // constructor.
            this(new HashMap<String, String>());
        }

        /**
         * @param m 액션로그 데이터 [Map]
         */
        public ActionCounts(Map<String, String> m) {
            super(m);
        }

        /**
         * @param actionId 액션 id
         * @param count 액션 카운트
         */
        public final void setCount(String actionId, int count) {
            // Stored as text: setCount("a", 3) puts "3", which LogFileStorage writes as a=3.
            this.put(actionId, String.valueOf(count));
        }

        /**
         * @param actionId 액션 id
         * @return 저장된 액션 카운트, 읽을 수 없으면 0
         */
        public final int getCount(String actionId) {
            try {
                // get() 메소드는 key 로 데이터를 조회한다.
                String c = this.get(actionId);
                String count;
                // A missing action is stored as "0" before parsing, so the key exists afterwards
                // even though nothing was counted.
                if (c != null) {
                    count = c;
                } else {
                    count = String.valueOf(0);
                    // put() 메소드로 key 와 value 를 dictionary 형태로 저장한다.
                    this.put(actionId, count);
                }
                // Text that does not parse, such as "x", throws NumberFormatException, and the
                // catch below turns it into 0.
                return Integer.parseInt(count);
            } catch (Throwable e) {
                return 0;
            }
        }

        public String getOrDefaultValue(String key, String defaultValue) {
            return super.getOrDefault(key, defaultValue);
        }

        public Set<String> getKeys() {
            return super.keySet();
        }

        public Collection<String> getValues() {
            return super.values();
        }

        public int getSize() {
            return super.size();
        }

        public String removeAction(String key) {
            return super.remove(key);
        }

        public Set<Map.Entry<String, String>> getEntries() {
            return super.entrySet();
        }

        public boolean hasValue(String value) {
            return super.containsValue(value);
        }

        public boolean hasKey(String key) {
            return super.containsKey(key);
        }

        public String getValue(String key) {
            return super.get(key);
        }

        public boolean removeEntry(String key, String value) {
            return super.remove(key, value);
        }

        /**
         * @param key [Any]
         * @return [key]가 [String]일 경우 [containsKey]를 호출한다.
         */
        @Override
        public final boolean containsKey(Object key) {
            if (key instanceof String) {
                return hasKey((String) key);
            } else {
                return false;
            }
        }

        /**
         * @param value [Any]
         * @return [value]가 [String]일 경우 [containsValue]를 호출한다.
         */
        @Override
        public final boolean containsValue(Object value) {
            if (value instanceof String) {
                return hasValue((String) value);
            } else {
                return false;
            }
        }

        /**
         * @param key [Any]
         * @param value [Any]
         * @return [key]가 [String]이고 [value]도 [String]일 경우 [remove]를 호출한다.
         */
        @Override
        public final boolean remove(Object key, Object value) {
            if ((key instanceof String) && (value instanceof String)) {
                return removeEntry((String) key, (String) value);
            } else {
                return false;
            }
        }

        @Override
        public final int size() {
            return getSize();
        }

        @Override
        public final Set<Map.Entry<String, String>> entrySet() {
            return getEntries();
        }

        @Override
        public final String get(Object key) {
            if (key instanceof String) {
                return getValue((String) key);
            } else {
                return null;
            }
        }

        @Override
        public final String getOrDefault(Object key, String defaultValue) {
            if (key instanceof String) {
                return getOrDefaultValue((String) key, defaultValue);
            } else {
                return defaultValue;
            }
        }

        @Override
        public final Set<String> keySet() {
            return getKeys();
        }

        @Override
        public final Collection<String> values() {
            return getValues();
        }

        @Override
        public final String remove(Object key) {
            if (key instanceof String) {
                return removeAction((String) key);
            } else {
                return null;
            }
        }
    }

    /**
     * Placeholder until setDate; LogFileStorage.parseLog sets the date on every log it returns.
     */
    private String date = "1970-01-01";

    private final HashMap<String, ActionCounts> counts = new HashMap<>();

    public final String getDate() {
        return this.date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the live map, which LogFileStorage.parseLog fills directly.
     */
    public final HashMap<String, ActionCounts> getCounts() {
        return this.counts;
    }

    /**
     * Creates on read: an unknown unit gets an empty ActionCounts that stays in the map, so
     * LogSerializer.toJson then sees a non-empty log.
     */
    public final ActionCounts getAdUnitCounts(String adUnitId) {
        ActionCounts adUnitCounts = this.counts.get(adUnitId);
        if (adUnitCounts == null) {
            adUnitCounts = new ActionCounts();
            this.counts.put(adUnitId, adUnitCounts);
        }
        return adUnitCounts;
    }
}

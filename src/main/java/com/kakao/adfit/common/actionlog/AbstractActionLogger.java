/*
 * Defines per-ad-unit action counts with storage left to subclasses, and builds increment from
 * getCount and putCount.
 */
package com.kakao.adfit.common.actionlog;

/**
 * 광고 단위별 액션 카운트를 기록하는 클래스
 */
public abstract class AbstractActionLogger {

    public abstract DailyLog getLog();

    public abstract void putCount(String adUnitId, String actionId, int count);

    public abstract int getCount(String adUnitId, String actionId);

    public abstract void clear();

    public abstract void setLog(DailyLog log);

    /**
     * Reads and then writes with no locking, so concurrent callers must be serialized, as
     * ActionLogger's single-thread executor does.
     */
    public final void increment(String adUnitId, String actionId) {
        int count = getCount(adUnitId, actionId);
        putCount(adUnitId, actionId, count + 1);
    }
}

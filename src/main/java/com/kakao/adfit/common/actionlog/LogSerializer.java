/*
 * Turns a DailyLog into the upload JSON described on toJson. Each call tags the payload with a new
 * random request id, the SDK id and, unless ad tracking is limited, the advertising id. It then
 * lists one object per ad unit, carrying the log's date and the unit's action id and value pairs.
 * An empty string means there is nothing to send, which DailyLogWriter.save treats as blank.
 */
package com.kakao.adfit.common.actionlog;

import android.content.Context;

import com.kakao.adfit.common.util.AdvertisingInfo;
import com.kakao.adfit.common.util.AdvertisingInfoProvider;
import com.kakao.adfit.common.util.SdkIdProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogSerializer {

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Key names for the payload; toJson writes the same names as literals, so a change must be
     * made in both places.
     */
    public static final String DATA = "d";
    public static final String REQUEST_ID = "reqid";
    public static final String SDK_ID = "sdkid";
    public static final String DATA_LIST = "dataList";
    public static final String DATE = "date";
    public static final String AD_UNIT_ID = "adUnitId";
    public static final String ACTION_LIST = "actionList";
    public static final String VALUE = "value";
    public static final String AD_ID = "adid";
    public static final Companion Companion = new Companion();
    public static final String SDK_VERSION = "sdk_version";
    public static final String SDK_TYPE = "sdk_type";
    public static final String ACTION_ID = "actionId";
    private final Context context;

    public LogSerializer(Context context) {
        this.context = context;
    }

    /**
     * @param dailyLog 액션로그 데이터 [DailyLog]
     * @return SDK정보와 광고 관련 정보들을 Json 형태로 만들어서 돌려준다. 데이터가 없으면 빈 문자열. [String]
     * <code>
     * @Example
     * {
     * "sdk_type": "android",
     * "sdk_version": "3.0.9",
     * "d": {
     * "reqid": String,
     * "sdkid": String,
     * "adid": String,
     * "dataList": [
     * {
     * "date": String,
     * "adUnitId": String,
     * "actionList": [
     * {
     * "actionId": String,
     * "value": String
     * }
     * ]
     * }
     * ]
     * }
     * }
     * <code/>
     */
    public final String toJson(DailyLog dailyLog) throws JSONException {
        // Only the unit count is checked: a unit with no actions still yields an object with an
        // empty actionList.
        if (dailyLog.getCounts().size() == 0) {
            return "";
        }
        JSONObject dataObject = new JSONObject();
        // A new UUID per call, so serializing the same log twice gives two different request ids.
        dataObject.put("reqid", UUID.randomUUID().toString());
        dataObject.put("sdkid", SdkIdProvider.Companion.getSdkId(this.context));
        AdvertisingInfo info = AdvertisingInfoProvider.getAdvertisingInfo(this.context);
        // With limited ad tracking the adid key is left out entirely rather than sent empty.
        if (!info.isLimitAdTrackingEnabled()) {
            dataObject.put("adid", info.getId());
        }
        JSONArray dataList = new JSONArray();
        for (Map.Entry<String, DailyLog.ActionCounts> entry : dailyLog.getCounts().entrySet()) {
            // The date is repeated on every unit object, since a DailyLog holds a single date for
            // all its units.
            JSONObject adUnitObject = new JSONObject().put("date", dailyLog.getDate()).put("adUnitId", entry.getKey());
            JSONArray actionList = new JSONArray();
            Iterator<Map.Entry<String, String>> it = entry.getValue().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> actionEntry = it.next();
                // Values stay strings, as stored in ActionCounts, for example "3" rather than 3.
                actionList.put(new JSONObject().put("actionId", actionEntry.getKey()).put("value", actionEntry.getValue()));
            }
            dataList.put(adUnitObject.put("actionList", actionList));
        }
        dataObject.put("dataList", dataList);
        return new JSONObject().put("sdk_type", "android").put("sdk_version", "3.0.9").put("d", dataObject).toString();
    }

    public final Context getContext() {
        return this.context;
    }
}

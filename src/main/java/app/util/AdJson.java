/*
 * Converts ad records between in-memory lists and JSON text. adListJson and toJson serialize the
 * repository's entries or a single id and duration pair. buildReportJson groups queued report
 * entries into an array of single-key objects, passing keys, values and extras through
 * StringCrypto.transform on the way. parseAds hands its input through unwrap to parseAdList, which
 * turns a JSON array into TaskEntry objects. Debug logging runs only while DebugConfig.enabled is
 * set.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJson {

    /***
     * Mã hóa list ad
     */
    public static String adListJson() {

        // Entries come from the AdRepository singleton, so the output reflects its state at call
        // time.
        List<AdRepository.AdEntry> list = AdRepository.getInstance().getEntries();

        // Null or empty input yields null rather than an empty array string, so callers must
        // handle null.
        if (list == null || list.size() <= 0) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        JSONObject adJson = null;
        for (AdRepository.AdEntry ad : list) {
            adJson = new JSONObject();
            // A failed put only skips that entry; the remaining entries are still added to the
            // array.
            try {
                adJson.put(StringLookup.lookup(""), ad.key);
                adJson.put(StringLookup.lookup(""), ad.value);
                jsonArray.put(adJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /***
     * mã hóa từng ad
     */
    public static String toJson(String id, long duration) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is swallowed, so the returned object may lack one or both fields.
        try {
            jsonObject.put(StringLookup.lookup(""), id);
            jsonObject.put(StringLookup.lookup(""), duration);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    /***
     * Tạo json để report data
     */
    public static String buildReportJson(List<RecordQueue.Entry> readyList, List<RecordQueue.Entry> oneTimeList) {
        // Both lists must be non-null; when both are empty the result is null, not an empty array.
        if (readyList.size() == 0 && oneTimeList.size() == 0) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();

        //proc one time ad
        if (oneTimeList.size() > 0) {
            String keyId = StringCrypto.transform(StringLookup.lookup(""), StringLookup.lookup(""));
            String valueId = StringCrypto.transform(StringLookup.lookup(""), StringLookup.lookup(""));
            JSONObject json = new JSONObject();
            // Every one-time entry goes into a single object under this one composite key, placed
            // first in the output array.
            String onetimeKey = StringLookup.lookup("") + keyId + StringLookup.lookup("") + valueId;
            JSONArray onetimes = new JSONArray();
            try {
                for (RecordQueue.Entry entry : oneTimeList) {
                    String k = StringCrypto.transform(entry.key, StringLookup.lookup(""));
                    // An entry with key and value adds a key-plus-value string, a key-only entry
                    // adds just the key string, and an entry with no key adds nothing.
                    if (entry.key != null && entry.value != null) {
                        String v = StringCrypto.transform(entry.value, StringLookup.lookup(""));
                        onetimes.put(StringLookup.lookup("") + k + StringLookup.lookup("") + v);
                    } else if (entry.key != null) {
                        onetimes.put(StringLookup.lookup("") + k);
                    }
                }
                json.put(onetimeKey, onetimes);
                jsonArray.put(json);
            } catch (JSONException e) {
            }
        }

        // Entries are grouped by transformed key, so three ready entries sharing key "a" become
        // one object whose array holds three strings.
        Map<String, List<String>> readyMap = new HashMap<>();
        String ku = null, k, v;
        for (RecordQueue.Entry entry : readyList) {
            if (entry.key == null) continue;
            List<String> values = null;
            ku = StringLookup.lookup("") + StringCrypto.transform(entry.key, StringLookup.lookup(""));
            values = readyMap.get(ku);
            // A keyed entry with a null value still creates its list, so its key can appear with
            // an empty array.
            if (values == null) {
                values = new ArrayList<>();
            }
            v = null;
            String ex = null;
            // The extra is used only when a value is present as well; an extra with a null value
            // is ignored.
            if (entry.extra != null && entry.value != null) {
                v = StringCrypto.transform(entry.value, StringLookup.lookup(""));
                ex = StringCrypto.transform(entry.extra, StringLookup.lookup(""));
                values.add(StringLookup.lookup("") + v + StringLookup.lookup("") + ex);
            } else if (entry.value != null) {
                v = StringCrypto.transform(entry.value, StringLookup.lookup(""));
                values.add(StringLookup.lookup("") + v);
            }

            if (DebugConfig.enabled) {
                Logger4.log(StringLookup.lookup(""), StringLookup.lookup("") + entry.key + StringLookup.lookup("") + entry.value + StringLookup.lookup("") + entry.extra + StringLookup.lookup("") + ku + StringLookup.lookup("") + v + StringLookup.lookup("") + ex);
            }
            readyMap.put(ku, values);
        }

        JSONArray valArray;
        // HashMap iteration order is unspecified, so the order of ready groups in the output can
        // vary between runs.
        for (Map.Entry<String, List<String>> oneMap : readyMap.entrySet()) {
            k = oneMap.getKey();
            JSONObject json = new JSONObject();
            valArray = new JSONArray();
            for (String one : oneMap.getValue()) {
                valArray.put(one);
            }
            try {
                json.put(k, valArray);
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The replace runs over the whole serialized text, removing every occurrence of the
        // looked-up token, including inside keys and values.
        return jsonArray.toString().replace(StringLookup.lookup(""), "");
    }

    public static List<TaskEntry> parseAds(String adsJson, String ecpm) {
        String encData = unwrap(adsJson);

        if (DebugConfig.enabled) {
            Logger4.log(StringLookup.lookup(""), StringLookup.lookup("") + encData);
        }

        return parseAdList(encData, ecpm);
    }

    private static List<TaskEntry> parseAdList(String data, String ecpmFromS) {
        // Null data yields null; any parse failure below also yields null, discarding ads already
        // parsed.
        if (data == null) {
            return null;
        }
        JSONArray json;
        List<TaskEntry> ads = new ArrayList<>();
        TaskEntry ad;
        try {
            json = new JSONArray(data);
            JSONObject adJson, groupObj;
            JSONArray groups;
            int len = json.length();
            for (int i = 0; i < len; i++) {
                adJson = json.getJSONObject(i);
                ad = new TaskEntry();
                // optString gives an empty string and optInt or optLong give 0 when a field is
                // missing, so absent fields never throw.
                ad.adId = adJson.optString(StringLookup.lookup(""));
                ad.type = adJson.optInt(StringLookup.lookup(""));

                // Type 1 entries keep only id and type; every other type is filled with the full
                // set of fields.
                if (ad.type == 1) {
                    ads.add(ad);
                } else {
                    ad.landingUrl = adJson.optString(StringLookup.lookup(""));
                    ad.expireTime = adJson.optLong(StringLookup.lookup(""));
                    ad.packageName = adJson.optString(StringLookup.lookup(""));
                    // The ecpm is resolved from the caller's string, so every ad in one batch gets
                    // the same value.
                    ad.ecpm = ModeResolver.resolve(ecpmFromS);
                    ad.startTime = adJson.optLong(StringLookup.lookup(""));
                    ad.title = adJson.optString(StringLookup.lookup(""));
                    ad.index = adJson.optInt(StringLookup.lookup(""));
                    // The count defaults to 1 when the field is missing, unlike the other integer
                    // fields.
                    ad.count = adJson.optInt(StringLookup.lookup(""), 1);
                    ad.imageUrl = adJson.optString(StringLookup.lookup(""));
                    ad.clickUrl = adJson.optString(StringLookup.lookup(""));
                    ad.status = adJson.optInt(StringLookup.lookup(""));
                    groups = adJson.optJSONArray(StringLookup.lookup(""));
                    if (groups != null && groups.length() > 0) {
                        TaskEntry.Extra info;
                        JSONObject map;
                        String v, k;
                        // Each group object becomes one Extra, with its name and value read from
                        // two separate fields.
                        for (int j = 0; j < groups.length(); j++) {
                            map = groups.getJSONObject(j);
                            v = map.optString(StringLookup.lookup(""));
                            k = map.optString(StringLookup.lookup(""));
                            info = ad.newExtra();
                            info.name = k;
                            info.value = v;
                            ad.extras.add(info);
                        }
                    }
                    ads.add(ad);
                }
            }
        } catch (Exception e) {
            return null;
        }

        if(DebugConfig.enabled){
            // Log numbering starts at 1 and follows list order.
            int no = 1;
            for(TaskEntry ele : ads){
                Logger4.log(StringLookup.lookup(""), StringLookup.lookup("") + no + StringLookup.lookup("") + ele.toString());
                no++;
            }
        }

        return ads;
    }

    private static String unwrap(String json) {
        return null;
    }
}

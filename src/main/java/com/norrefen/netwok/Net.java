package com.norrefen.netwok;

import android.content.Context;

import com.norrefen.app.MyPreference;
import com.norrefen.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web API's calls. Each builds a request to the base URL of the setting "API_BASE_URL"
 * (default R.string.api_base_url) plus the call's name; add it to HttpRequestManager to run it.
 */
public class Net {

    private static HTTPRequest post(Context context, String name, Map<String, String> params,
                                    ABSTaskListener listener) {
        String base = MyPreference.get(context, "API_BASE_URL", context.getString(R.string.api_base_url));
        return new HTTPRequest(base + name, params, listener);
    }

    /**
     * data: the newest version as UpgradeInfo (a_ver, a_uri, a_features).
     */
    public static HTTPRequest checkUpdate(Context context, ABSTaskListener listener) {
        return post(context, "checkUpdate", new LinkedHashMap<String, String>(), listener);
    }

    /**
     * data: {"ad_pic": picture URL}.
     */
    public static HTTPRequest adpic(Context context, ABSTaskListener listener) {
        return post(context, "adpic", new LinkedHashMap<String, String>(), listener);
    }

    /**
     * data: {"list": [Record_Version1, ...]}, one page of pageSize records, counted from page 1.
     */
    public static HTTPRequest getFusionlist(Context context, int page, String pageSize, ABSTaskListener listener) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("size", pageSize);
        return post(context, "fusionlist", params, listener);
    }

    /**
     * Asks whether the electrode may still be used: success, or a message saying why not.
     */
    public static HTTPRequest validate_electrode(Context context, String machine_id, String pwds, String elec_id,
                                                 String pre_counts, String total_counts, ABSTaskListener listener) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("machine_id", machine_id);
        params.put("pwds", pwds);
        params.put("elec_id", elec_id);
        params.put("pre_counts", pre_counts);
        params.put("total_counts", total_counts);
        return post(context, "validate_electrode", params, listener);
    }
}

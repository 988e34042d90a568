/*
 * Parses a JSON click response string into the "ret" code and the "clickid" and "dstlink" strings
 * from its "data" object; isSuccess is true only for ret 0.
 */
package com.ap.android.trunk.sdk.ad.api;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * <p>Parsed click response: the "ret" code and the "data" with dstlink and clickid.
 */
public class ClickResponse {
    /**
     * Stays -1 unless parse fills it, so a response that was not parsed is not a success.
     */
    private int retCode = -1;

    private ClickData data;

    /**
     * Returns null when the text is not JSON, or when ret, data, clickid or dstlink is missing or
     * has the wrong type, because every read uses the throwing get methods.
     */
    public static ClickResponse parse(String resStr) {
        try {
            JSONObject jsonObject = new JSONObject(resStr);
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");

            ClickResponse response = new ClickResponse();
            ClickData dataObj = new ClickData();
            response.data = dataObj;
            response.retCode = jsonObject.getInt("ret");
            dataObj.clickId = dataJsonObject.getString("clickid");
            dataObj.dstLink = dataJsonObject.getString("dstlink");
            return response;
        } catch (Exception ex) {
            CoreUtils.handleExceptions(ex);
            return null;
        }
    }

    public boolean isSuccess() {
        return retCode == 0;
    }

    public ClickData getData() {
        return data;
    }

    public static class ClickData implements Serializable {
        private String dstLink;
        private String clickId;

        public String getDstLink() {
            return dstLink;
        }

        public String getClickId() {
            return clickId;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "dstlink='" + dstLink + '\'' +
                    ", clickid='" + clickId + '\'' +
                    '}';
        }
    }
}

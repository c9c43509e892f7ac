/*
 * One bridge message as a plain bean, converted with org.json: toJson for messages sent to the
 * page, and parseList for the queue the page hands back. A call carries handlerName, data and
 * possibly callbackId; an answer carries responseId and responseData.
 */
package com.wellevia.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 桥上的一条消息：调用（handlerName、data、callbackId）或应答（responseId、responseData）。
 */
public class JsMessage {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * putOpt skips null values, so unset fields are left out rather than written as null. A reply
     * with only responseId cb_1_5 and responseData ok becomes an object with just those two keys.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** 解析 JS 队列（JSON 数组）；对象类型的 data / responseData 以 JSON 文本保存 */
    public static List<JsMessage> parseList(String json) throws JSONException {
        // Throws JSONException when the text is not an array or an element is not an object, so
        // one bad element rejects the whole queue.
        List<JsMessage> list = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            JsMessage m = new JsMessage();
            m.setCallbackId(get(obj, CALLBACK_ID));
            m.setResponseId(get(obj, RESPONSE_ID));
            m.setResponseData(get(obj, RESPONSE_DATA));
            m.setData(get(obj, DATA));
            m.setHandlerName(get(obj, HANDLER_NAME));
            list.add(m);
        }
        return list;
    }

    private static String get(JSONObject obj, String name) {
        // isNull is true both for a missing key and for JSON null, and either gives null. Any
        // other value becomes text: {"data":{"event":"tap"}} yields data as the string
        // {"event":"tap"}, and a number 5 yields "5".
        return obj.isNull(name) ? null : obj.optString(name);
    }
}

/*
 * Holds a numeric code and a message and renders them as a small JSON string.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class ResponseResult {

    private int code;

    private String message;

    public ResponseResult(int code, String message){
        this.code = code;
        this.message = message;
    }

    public String toJson(){
        // quote escapes the message; a null message becomes the text "null", so code 0 with "ok"
        // gives {"code":0,"message":"ok"}.
        return "{\"code\":" + code + ",\"message\":" + JSONObject.quote(String.valueOf(message)) + "}";
    }

}

package com.obsanix.pdfreaderzs.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the OCR SDK's JSON answer.
 */
public class BDOrc {

    /**
     * Returns the "words" of each element of "words_result", one a line, with no trailing line
     * break. Malformed JSON or an answer without lines gives "".
     */
    public static String getStringByBDjson(String json) {
        if (json == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray wordsResult = jsonObject.optJSONArray("words_result");
            if (wordsResult == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < wordsResult.length(); i++) {
                if (i > 0) {
                    sb.append("\n");
                }
                sb.append(wordsResult.getJSONObject(i).getString("words"));
            }
            return sb.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}

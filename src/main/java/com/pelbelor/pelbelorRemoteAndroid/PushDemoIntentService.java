package com.pelbelor.pelbelorRemoteAndroid;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives pushed messages. Every payload is appended to payloadLog, one a line; a JSON object with
 * a whole-number boilerId also leaves it in boilerData under "boilerId", for ProjectListFragment to
 * open that project.
 */
public class PushDemoIntentService extends GTIntentService {
    public static StringBuilder payloadLog = new StringBuilder();
    public static Map<String, Integer> boilerData = new ConcurrentHashMap<String, Integer>();

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
        synchronized (payloadLog) {
            payloadLog.append(payload).append('\n');
        }
        try {
            JsonObject json = new Gson().fromJson(payload, JsonObject.class);
            JsonElement boilerId = json == null ? null : json.get("boilerId");
            if (boilerId != null) {
                boilerData.put("boilerId", Integer.valueOf(boilerId.getAsString().trim()));
            }
        } catch (RuntimeException e) {
            // Not JSON, not an object, or no whole-number boilerId: kept in payloadLog only.
        }
    }
}

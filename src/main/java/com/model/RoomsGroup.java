/*
 * Declares a room group holding a RoomPlan list that starts empty.
 */
package com.model;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomsGroup {
    public RoomsGroup(JSONObject jsonObject) {
    }

    private ArrayList<RoomPlan> arrayList = new ArrayList<RoomPlan>();
}

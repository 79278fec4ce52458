/*
 * Holds a list of dtMem1 entries. getMemJsonObj reads the JSON of the first entry in the list it
 * is given, not the stored list.
 */
package com.fenbevan.utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class dtMem {
    private final ArrayList<dtMem1> dtMem1List;

    public dtMem(ArrayList<dtMem1> dtMem1List) {
        this.dtMem1List = dtMem1List;
    }

    public ArrayList<dtMem1> getDtMem1List() {
        return dtMem1List;
    }

    public JSONObject  getMemJsonObj(ArrayList<dtMem1>mem_list){
        // An empty list throws IndexOutOfBoundsException.
        return mem_list.get(0).getJsonObject();
    }
}

/*
 * Holds one room offer read from a JSON object, keeping ID, name, persons, rooms, rent, category
 * and user charges as trimmed strings with getters and setters.
 */
package com.model;

import org.json.JSONObject;

public class RoomPlan {
    //ID,Name,Persons,Rooms,Rent,Category,UserCharges
    private String ID;
    /**
     * Counts and amounts such as Persons, Rooms and Rent stay text, so callers parse them before
     * any arithmetic.
     */
    private String Name;
    private String Persons;
    private String Rooms;
    private String Rent;
    private String Category;
    private String UserCharges;

    /**
     * Each value is trimmed after optString: a missing key becomes "" and a Rent of " 4500 " is
     * stored as "4500". The setters store their argument as given, without trimming.
     */
    public RoomPlan(JSONObject jsonObj) {
        ID = jsonObj.optString("ID").trim();
        Name = jsonObj.optString("Name").trim();
        Persons = jsonObj.optString("Persons").trim();
        Rooms = jsonObj.optString("Rooms").trim();
        Rent = jsonObj.optString("Rent").trim();
        Category = jsonObj.optString("Category").trim();
        UserCharges = jsonObj.optString("UserCharges").trim();
    }

    public String getRent() {
        return Rent;
    }

    public void setRent(String rent) {
        Rent = rent;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPersons() {
        return Persons;
    }

    public void setPersons(String persons) {
        Persons = persons;
    }

    public String getRooms() {
        return Rooms;
    }

    public void setRooms(String rooms) {
        Rooms = rooms;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getUserCharges() {
        return UserCharges;
    }

    public void setUserCharges(String userCharges) {
        UserCharges = userCharges;
    }
}

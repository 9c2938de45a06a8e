/*
 * Holds one user's record with every value kept as a string, next to constants naming the matching
 * database columns. Each field has a plain getter and setter with no checks or conversion, so null
 * or any text is stored as given.
 */
package com.belterio.witscale.Sqlite;

public class Statistics {
    /**
     * Numeric values such as weight, fat and BMI stay as raw text, so callers must parse them
     * before doing arithmetic.
     */
    public String userId;
    public String userName;
    public String userDate;
    public String userWeight;
    /**
     * Unlike most other fields, water and bone are private and can be reached only through their
     * accessors.
     */
    private String userWater;
    private String userBone;
    public String userFat;
    public String userBmi;
    public String userStatus;

    /**
     * The column names do not always mirror the field names: userId maps to "_id" and userName
     * maps to "NAME".
     */
    public static final String ID = "_id";
    public static final String USERNAME = "NAME";
    public static final String USERDATE = "USERDATE";
    public static final String USERWEIGHT = "USERWEIGHT";
    public static final String USERBMI = "USERBMI";
    public static final String USERSTATUS = "USERSTATUS";
    public static final String USERFAT = "USERFAT";
    public static final String USERWATER = "USERWATER";
    public static final String USERBONE = "USERBONE";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDate() {
        return userDate;
    }

    public void setUserDate(String userDate) {
        this.userDate = userDate;
    }

    public String getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }

    public String getUserBmi() {
        return userBmi;
    }

    public void setUserBmi(String userBmi) {
        this.userBmi = userBmi;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserFat() {
        return userFat;
    }

    public void setUserFat(String userFat) {
        this.userFat = userFat;
    }

    public String getUserWater() {
        return userWater;
    }

    public void setUserWater(String userWater) {
        this.userWater = userWater;
    }

    public String getUserBone() {
        return userBone;
    }

    public void setUserBone(String userBone) {
        this.userBone = userBone;
    }
}

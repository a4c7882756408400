// Plain stand-in for the StartApp ad SDK's SDKAdPreferences, written from this app's calls: targeting
// age and gender.
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {
    public enum Gender {
        MALE, FEMALE
    }

    private int age;
    private Gender gender;

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}

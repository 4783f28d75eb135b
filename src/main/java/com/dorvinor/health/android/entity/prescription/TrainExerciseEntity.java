/*
 * Holds six String fields for one exercise entry, read and written through paired getters and
 * setters with no checks. Each field starts null; the class implements Serializable and all its
 * fields are Strings, so serialization needs no other types.
 */
package com.dorvinor.health.android.entity.prescription;

import java.io.Serializable;

public class TrainExerciseEntity implements Serializable {

    /**
     * minPic and picture are independent fields, and setting one does not fill in the other.
     */
    private String minPic;
    private String picture;
    private String sport3;
    private String sportname;
    private String summary;
    private String typecls;

    public String getMinPic() {
        return minPic;
    }

    public void setMinPic(String minPic) {
        this.minPic = minPic;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSport3() {
        return sport3;
    }

    public void setSport3(String sport3) {
        this.sport3 = sport3;
    }

    public String getSportname() {
        return sportname;
    }

    public void setSportname(String sportname) {
        this.sportname = sportname;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * typecls also appears in ExamnationListEntity, but the two classes share no supertype or code
     * beyond Serializable, so values are not carried across automatically.
     */
    public String getTypecls() {
        return typecls;
    }

    public void setTypecls(String typecls) {
        this.typecls = typecls;
    }
}

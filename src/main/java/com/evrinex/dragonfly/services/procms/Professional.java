/*
 * Holds one professional read from a JSON object: id, description, a full name joined from first
 * and last name, a slug of that name, a photo URL and a list of profession strings.
 */
package com.evrinex.dragonfly.services.procms;

import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Professional {

    //  Valid attribute for Professional
    private String id;
    private String name;
    private String slugName;
    private String userPhoto;
    private String description;
    private List<String> profs;

    public void setId(String value) {
        this.id = value;
    }

    public String getId() {
        return id;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

    public void setSlugName(String value) {
        this.slugName = value;
    }

    public String getSlugName() {
        return slugName;
    }

    public void setUserPhoto(String value) {
        this.userPhoto = value;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getDescription() {
        return description;
    }

    public void setProfs(List<String> value) {
        this.profs = value;
    }

    public List<String> getProfs() {
        return profs;
    }

    /**
     * Reads fields in order; a JSONException is logged at SEVERE through java.util.logging and
     * leaves that field and all later ones unset.
     */
    public Professional(JSONObject item) {

        try {

            this.id = item.getString("id");
            this.description = item.getString("d");
            // Joins the two parts with one space, so firstname "A" and lastname "B" give "A B",
            // from which the slug is derived.
            this.name = item.getString("firstname") + " " + item.getString("lastname");

            this.slugName = StringUtil.stringToSlug(this.name);
            this.userPhoto = item.getString("userphoto");

            List<String> profList = new ArrayList<String>();
            JSONArray profItems = item.getJSONArray("prof");

            for (int j = 0; j < profItems.length(); ++j) {
                // Each element is cast to String; a non-string element raises ClassCastException,
                // which the catch below does not handle, so it propagates to the caller.
                String profItem = (String) profItems.get(j);
                profList.add(profItem);
            }
            // profs is assigned only after the whole array is read, so a failure partway through
            // leaves it null rather than partly filled.
            this.profs = profList;

        } catch (JSONException ex) {
            Logger.getLogger(Professional.class.getName()).log(Level.SEVERE, null, ex);
        }

    }


}

/*
 * Carries the consumer key, file URL, user ID and UUID of a file and writes them to JSON under
 * fixed keys.
 */
package framework.raas.data.spd;

import unnamed.JSONException;
import unnamed.JSONObject;

public class FileInfo implements JSONSerializable {
    private String consumerServiceKey;
    private String fileUrl;
    private String userID;
    private String UUID;

    /**
     * The URL, user and UUID start as text equal to their own key names; the consumer key starts
     * null and stays so until set.
     */
    public FileInfo() {
        this.fileUrl = "fileUrl";
        this.userID = "userId";
        this.UUID = "UUID";
    }

    public String getConsumerServiceKey(){
        return consumerServiceKey;
    }

    public void setConsumerServiceKey(String consumerSchemaKey){
        this.consumerServiceKey = consumerSchemaKey;
    }

    public String getFileUrl(){
        return fileUrl;
    }

    public void setFileUrl(String fileUrl){
        this.fileUrl = fileUrl;
    }

    public String getUserID(){
        return userID;
    }

    public void setUserID(String userId){
        this.userID = userId;
    }

    public String getUUID(){
        return UUID;
    }

    public void setUUID(String UUID){
        this.UUID = UUID;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject data = new JSONObject();
        // The service key field goes out under the JSON key "ConsumerSchemaKey", not a name
        // matching the field.
        data.put("ConsumerSchemaKey", consumerServiceKey);
        data.put("fileUrl", fileUrl);
        data.put("userId", userID);
        data.put("UUID", UUID);
        return data;
    }
}

/*
 * Holds an assembly's file URL and transform and turns them into JSON, either from defaults or
 * from a Content's placeholder values; the transform is sent as one comma-separated string, not an
 * array.
 */
package framework.raas.data.spd;

import java.util.Arrays;

import unnamed.Content;
import unnamed.JSONException;
import unnamed.JSONObject;
import unnamed.SPDConvertUtil;

public class Assembly  implements JSONSerializable {
    private String fileUrl;
    private double[] transform;

    public Assembly()
    {
        this.fileUrl = "";
        // Sixteen zeros by default, so an assembly built without content still yields a full
        // transform string.
        this.setTransform(new double[16]);
    }

    public Assembly(Content assemblyCtnt) {
        // Runs the defaults first; the casts below throw ClassCastException if the placeholder
        // values are not a String and a String array.
        this();
        this.setFileUrl((String)assemblyCtnt.getPlaceholderKeyValue(SPDConstants.FILE_URL));
        this.setTransform(SPDConvertUtil.XFormValueArrToNumberArr(
                (String[])assemblyCtnt.getPlaceholderKeyValue(SPDConstants.TRANSFORM)));
    }

    public String getFileUrl(){
        return fileUrl;
    }

    public void setFileUrl(String fileUrl){
        this.fileUrl = fileUrl;
    }

    public double[] getTransform() {
        return transform;
    }
    
    public String getTransformString() {
        // Strips the brackets from Arrays.toString, so {1.0, 0.0} becomes "1.0, 0.0".
        return Arrays.toString(this.transform).replace("[", "").replace("]", "");
    }

    public void setTransform(double[] transform) {
        this.transform = transform;
    }
    
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("fileUrl", fileUrl);
        data.put("transform", getTransformString());
        return data;
    }
}

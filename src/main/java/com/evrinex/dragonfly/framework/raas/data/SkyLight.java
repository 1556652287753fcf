/*
 * Holds the sky lighting settings for a render (a date and hour, plus factor, daylight-saving
 * flag, background flag, haze, height, blur and optional ground and night colors) and converts
 * them to and from JSON text with json-simple. toJSONString writes each color as a packed 0xRRGGBB
 * integer, and fromJSONString reads colors back only in that form. toTSJSONString writes each
 * color instead as a four-element array of 0..1 fractions that includes alpha. fromJSONString
 * changes the current instance in place, so a freshly built object supplies the defaults for any
 * optional key the JSON leaves out.
 */
package com.evrinex.dragonfly.framework.raas.data;

import com.evrinex.dragonfly.framework.raas.RAASException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SkyLight {
    public static final String JSON_KEY_YEAR = "year";
    public static final String JSON_KEY_MONTH = "month";
    public static final String JSON_KEY_DAY = "day";
    public static final String JSON_KEY_HOUR = "hour";
    public static final String JSON_KEY_FACTOR = "factor";
    public static final String JSON_KEY_DST = "dst";
    public static final String JSON_KEY_BACKGROUND = "background";
    public static final String JSON_KEY_HAZE = "haze";
    public static final String JSON_KEY_HEIGHT = "height";
    public static final String JSON_KEY_BLUR = "blur";
    public static final String JSON_KEY_GROUND_COLOR = "ground_rgba";
    public static final String JSON_KEY_NIGHT_COLOR = "night_rgba";

    /**
     * Date and hour are stored exactly as given; neither the setters nor fromJSONString check
     * their ranges.
     */
    private int year;
    private int month;
    private int day;
    private int hour;

    private double factor;
    private boolean dst;
    private boolean background;

    private double haze;
    private double height;
    private double blur;

    /**
     * Either color may be null; both JSON writers then leave its key out, and fromJSONString keeps
     * the current value when the key is absent.
     */
    private RGBA groundColor;
    private RGBA nightColor;

    /**
     * Delegates to the four-argument constructor with the same date and hour that
     * createDefaultLight passes, so both produce equal settings.
     */
    public SkyLight() {
        this(2010, 9, 25, 15);
    }

    /**
     * Every field other than the four arguments gets a fixed default: factor 1.0, no daylight
     * saving, background on, haze 0, height 2000, blur 0, and a gray ground and a darker night
     * color, each with alpha 200.
     */
    public SkyLight(int year, int month, int day, int hour) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.factor = 1.0;
        this.dst = false;
        this.background = true;
        this.haze = 0.0;
        this.height = 2000.0;
        this.blur = 0.0;
        //Optional
        this.groundColor = new RGBA(128, 128, 128,200);
        this.nightColor = new RGBA(32, 32, 32,200);
    }

    /**
     * Returns a new instance on each call, so a caller can change the result without affecting any
     * other caller.
     */
    public static SkyLight createDefaultLight() {
        return new SkyLight(2010, 9, 25, 15);
    }

    /**
     * json-simple's JSONObject is a HashMap, so the output key order does not follow the order of
     * the puts.
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        json.put(JSON_KEY_YEAR, getYear());
        json.put(JSON_KEY_MONTH, getMonth());
        json.put(JSON_KEY_DAY, getDay());
        json.put(JSON_KEY_HOUR, getHour());
        json.put(JSON_KEY_FACTOR, getFactor());
        json.put(JSON_KEY_DST, isDst());
        json.put(JSON_KEY_BACKGROUND, isBackground());
        json.put(JSON_KEY_HAZE, getHaze());
        json.put(JSON_KEY_HEIGHT, getHeight());
        json.put(JSON_KEY_BLUR, getBlur());
        if (getGroundColor() != null) {
            // Packs the channels as 0xRRGGBB with 8 bits each and leaves alpha out; for the
            // default gray 128,128,128 this is 8388608 | 32768 | 128 = 8421504. Each channel must
            // stay within 0..255, or it would spill into the bits of the next channel.
            int color = getGroundColor().getR() << 16;
            color = color | (getGroundColor().getG() << 8);
            color = color | getGroundColor().getB();
            json.put(JSON_KEY_GROUND_COLOR, color);
        }
        if (getNightColor() != null) {
            int color = getNightColor().getR() << 16;
            color = color | (getNightColor().getG() << 8);
            color = color | getNightColor().getB();
            json.put(JSON_KEY_NIGHT_COLOR, color);
        }
        return json.toString();
    }

    /**
     * Writes the same keys and values as toJSONString; only the way colors are encoded differs.
     */
    public String toTSJSONString() {
        JSONObject json = new JSONObject();
        json.put(JSON_KEY_YEAR, getYear());
        json.put(JSON_KEY_MONTH, getMonth());
        json.put(JSON_KEY_DAY, getDay());
        json.put(JSON_KEY_HOUR, getHour());
        json.put(JSON_KEY_FACTOR, getFactor());
        json.put(JSON_KEY_DST, isDst());
        json.put(JSON_KEY_BACKGROUND, isBackground());
        json.put(JSON_KEY_HAZE, getHaze());
        json.put(JSON_KEY_HEIGHT, getHeight());
        json.put(JSON_KEY_BLUR, getBlur());
        if (getGroundColor() != null) {
            RGBA color = getGroundColor();
            // Builds the array as JSON text and parses it, so it nests as a JSON array rather than
            // a string. Each channel is divided by 255.0, so 128 becomes 0.5019607843137255 and
            // alpha 200 becomes 0.7843137254901961. %s on a Double uses Double.toString, so the
            // locale does not change the decimal point.
            json.put(JSON_KEY_GROUND_COLOR, (JSONValue.parse(String.format("[%s,%s,%s,%s]",
                                                                    color.getR() / 255.0,
                                                                    color.getG() / 255.0,
                                                                    color.getB() / 255.0,
                                                                    color.getA() / 255.0))));
        }
        if (getNightColor() != null) {
            RGBA color = getNightColor();
            json.put(JSON_KEY_NIGHT_COLOR, (JSONValue.parse(String.format("[%s,%s,%s,%s]",
                                                                    color.getR() / 255.0,
                                                                    color.getG() / 255.0,
                                                                    color.getB() / 255.0,
                                                                    color.getA() / 255.0))));
        }
        return json.toString();

    }

    /**
     * Fills this object from JSON text; every failure reaches the caller as RAASException with
     * code 2009.
     */
    public void fromJSONString( String jsonString)  throws RAASException {
        Object obj = JSONValue.parse(jsonString);
        String errorMsg = "Parsing SkyLight JSON string failed.";
        // Handles both unparsable text, for which json-simple's parse returns null, and valid JSON
        // that is not an object, such as an array or a number.
        if (obj == null || !(obj instanceof JSONObject)) {
            throw new RAASException(errorMsg, 2009);
        }
        try {
            JSONObject jsonObject = (JSONObject) obj;
            // Year, month, day and hour are required: a missing key makes get return null, and
            // toString then throws into the catch below. Long.parseLong rejects a fractional form
            // such as 2010.0, and intValue keeps only the low 32 bits of a larger value.
            Long y = Long.parseLong(jsonObject.get(JSON_KEY_YEAR).toString());
            this.setYear(y.intValue());

            Long m = Long.parseLong(jsonObject.get(JSON_KEY_MONTH).toString());
            this.setMonth(m.intValue());

            Long d = Long.parseLong(jsonObject.get(JSON_KEY_DAY).toString());
            this.setDay(d.intValue());

            Long h = Long.parseLong(jsonObject.get(JSON_KEY_HOUR).toString());
            this.setHour(h.intValue());

            // Optional parameters
            Object paramObj;

            // Each optional key overwrites the current value only when it is present; an absent
            // key keeps the constructor default or any earlier value.
            paramObj = jsonObject.get(JSON_KEY_FACTOR);
            if (paramObj != null) {
                Double val = Double.parseDouble(paramObj.toString());
                this.setFactor(val);
            }

            paramObj = jsonObject.get(JSON_KEY_DST);
            if (paramObj != null) {
                // Boolean.parseBoolean gives true only for the text true, in any letter case; any
                // other value, such as 1, becomes false rather than raising an error.
                Boolean val = Boolean.parseBoolean(paramObj.toString());
                this.setDst(val);
            }

            paramObj = jsonObject.get(JSON_KEY_BACKGROUND);
            if (paramObj != null) {
                Boolean val = Boolean.parseBoolean(paramObj.toString());
                this.setBackground(val);
            }

            paramObj = jsonObject.get(JSON_KEY_HAZE);
            if (paramObj != null) {
                Double val = Double.parseDouble(paramObj.toString());
                this.setHaze(val);
            }

            paramObj = jsonObject.get(JSON_KEY_HEIGHT);
            if (paramObj !=null) {
                Double val = Double.parseDouble(paramObj.toString());
                this.setHeight(val);
            }

            paramObj = jsonObject.get(JSON_KEY_BLUR);
            if (paramObj != null) {
                Double val = Double.parseDouble(paramObj.toString());
                this.setBlur(val);
            }

            paramObj = jsonObject.get(JSON_KEY_GROUND_COLOR);
            if (paramObj != null) {
                // Expects the packed integer that toJSONString writes; an array like the one
                // toTSJSONString writes, or a fractional number, makes parseInt throw. For
                // 8421504, shifting right by 16 and masking gives R 128, shifting right by 8 gives
                // G 128, and the low byte gives B 128. Alpha is not stored in the integer, so it
                // is always set to 200.
                int color = Integer.parseInt(paramObj.toString());
                RGBA gColor = new RGBA();
                gColor.setR((color >> 16) & 0xff);
                gColor.setG((color >> 8) & 0xff);
                gColor.setB(color & 0xff);
                gColor.setA(200);
                this.setGroundColor(gColor);
            }

            paramObj = jsonObject.get(JSON_KEY_NIGHT_COLOR);
            if (paramObj != null) {
                int color = Integer.parseInt(paramObj.toString());
                RGBA gColor = new RGBA();
                gColor.setR((color >> 16) & 0xff);
                gColor.setG((color >> 8) & 0xff);
                gColor.setB(color & 0xff);
                gColor.setA(200);
                this.setNightColor(gColor);
            }
        } catch (Exception e) {
            // The cause's message is appended directly after the fixed text with no separator.
            // Fields assigned before the failure keep their new values.
            errorMsg = errorMsg + e.getMessage();
            throw new RAASException(errorMsg, 2009);
        }
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public double getBlur() {
        return blur;
    }

    public void setBlur(double blur) {
        this.blur = blur;
    }

    public boolean isDst() {
        return dst;
    }

    public void setDst(boolean dst) {
        this.dst = dst;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public double getHaze() {
        return haze;
    }

    public void setHaze(double haze) {
        this.haze = haze;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public RGBA getNightColor() {
        return nightColor;
    }

    public void setNightColor(RGBA nightColor) {
        this.nightColor = nightColor;
    }

    public RGBA getGroundColor() {
        return groundColor;
    }

    public void setGroundColor(RGBA groundColor) {
        this.groundColor = groundColor;
    }
}

/*
 * Parses a configured list of named area ranges and looks up the lower and upper bound for a range
 * id. getAreaScopes reads the "com.evrinex.persistence.areaScope" property on its first call,
 * gives each entry a label from the resource manager, and keeps the resulting list for later
 * calls. getMinAreaSize and getMaxAreaSize search that list and fall back to 0 and 10000 when the
 * id is empty or not found.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AreaScope {
    /**
     * These defaults are the starting bounds of a new scope and the fallback results of the two
     * lookup methods.
     */
    static double MIN_AREA = 0.0;
    static double MAX_AREA = 10000.0;
    
    public String id = "";
    public String label = "";
    
    public double minValue = MIN_AREA;
    public double maxValue = MAX_AREA;
    
    /**
     * The range is half-open: with scopes 0–50 and 50–100, a value of 50 is contained only by the
     * second.
     */
    boolean contain(double value) {
        if (value >= minValue && value < maxValue) {
            return true;
        } else {
            return false;
        }
    }
    
    /*
     * The property com.evrinex.persistence.areaScope holds entries separated by '|',
     * each written as "id:min max".
     */
    private static volatile ArrayList<AreaScope> areaScopes; 
    /**
     * The first non-null result is stored and handed back on every later call, so all callers
     * share the same list object.
     */
    public static ArrayList<AreaScope> getAreaScopes() {
        if (areaScopes != null) {
            return areaScopes;
        } else {
            ArrayList<AreaScope> scopes = new ArrayList<AreaScope>();
            String areaScopeValue = PropertiesManager.getProperties().getProperty("com.evrinex.persistence.areaScope");
            // Empty tokens between adjacent '|' are skipped, so "s:0 50||m:50 100" yields two
            // scopes.
            StringTokenizer st = new StringTokenizer(areaScopeValue, "|");
            while (st.hasMoreTokens()) {
                String item = st.nextToken();
                // The key is trimmed but the range part is not. Min and max must be split by
                // exactly one whitespace character with nothing before min: "s:0 50" gives min 0
                // and max 50.
                String[] results = item.split(":");
                String key = results[0].trim();
                String label = ResourceManager.getString("com.evrinex.persistence.areaScope." + key);
                String value = results[1];
                String[] values = value.split("\\s");
                double min = Double.valueOf(values[0]);
                double max = Double.valueOf(values[1]);
                
                AreaScope areaScope = new AreaScope();
                areaScope.id = key;
                areaScope.label = label;
                areaScope.minValue = min;
                areaScope.maxValue = max;
                
                scopes.add(areaScope);
            }
            areaScopes = scopes;
        }
        
        return areaScopes;
    }
    
    /**
     * Matching is exact and case-sensitive, and the first matching scope wins.
     */
    public static double getMinAreaSize(String areaScopeId) {
        if (StringUtil.isEmpty(areaScopeId)) {
            return MIN_AREA;
        } else {
            ArrayList<AreaScope> areaScopes = AreaScope.getAreaScopes();
            for (int i = 0; i < areaScopes.size(); i++) {
                AreaScope areaScope = areaScopes.get(i);
                if (areaScope.id.compareTo(areaScopeId) == 0) {
                    return areaScope.minValue;
                }
            }
        }
        
        return MIN_AREA;
    }
    
    /**
     * Mirrors getMinAreaSize but returns maxValue, with MAX_AREA for an empty or unknown id.
     */
    public static double getMaxAreaSize(String areaScopeId) {
        if (StringUtil.isEmpty(areaScopeId)) {
            return MAX_AREA;
        } else {
            ArrayList<AreaScope> areaScopes = AreaScope.getAreaScopes();
            for (int i = 0; i < areaScopes.size(); i++) {
                AreaScope areaScope = areaScopes.get(i);
                if (areaScope.id.compareTo(areaScopeId) == 0) {
                    return areaScope.maxValue;
                }
            }
        }
        
        return MAX_AREA;
    }
}

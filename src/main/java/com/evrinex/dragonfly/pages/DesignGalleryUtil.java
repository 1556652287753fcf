/*
 * Builds the filter-option lists for a gallery page from a DesignGallery_CN and its
 * DbQueryResult_CN, and turns one chosen option into a display label and a JavaScript call string.
 * parseFilterData stores its output in displayName and functionName, so for each option it must
 * run before getDisplayName and getFunction are read. The city helpers group cityOption entries
 * either by level ("hot") or by the first letter of words in each alias. isSelectedOption compares
 * a label against the current selection for each filter kind.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.search.DbQueryResult_CN;
import com.evrinex.dragonfly.framework.locale.City;
import com.evrinex.dragonfly.framework.locale.District;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DesignGalleryUtil {

    /**
     * These empty lists are replaced in the constructor by the lists the gallery builds.
     */
    private ArrayList<FilterOption> locationOption =new ArrayList<FilterOption>() ;
    private ArrayList<FilterOption> districtOption =new ArrayList<FilterOption>() ;
    private ArrayList<FilterOption> roomTypeOption = new ArrayList<FilterOption>();
    private ArrayList<FilterOption> styleOption= new ArrayList<FilterOption>();
    private ArrayList<FilterOption> dimensionOption = new ArrayList<FilterOption>();
    private ArrayList<FilterOption> snapshotPanoramaOption = new ArrayList<FilterOption>();
    private ArrayList<FilterOption> cityOption = new ArrayList<FilterOption>();

    /**
     * These names pair by index with the first six lists in filterOptionsArray, so both orders
     * must change together.
     */
    private String[] filterTypeArray = new String[]{"location", "city", "roomType", "dimension","snapshotpanorama", "style"};
    private ArrayList filterOptionsArray = new ArrayList();
    private String displayName = "";
    private String functionName= "";
    private DesignGallery_CN gallery =null;
    private DbQueryResult_CN results = null;

    public DesignGalleryUtil(DesignGallery_CN _gallery, DbQueryResult_CN _results){
        this.gallery =_gallery;
        this.results = _results;
        
        // Each list is built by the gallery from the same results; the order of the adds below
        // must match filterTypeArray.
        locationOption = gallery.getLocaleFilterOptions(results);
        districtOption = gallery.getDistrictFilterOptions(results);
        roomTypeOption = gallery.getRoomTypeFilterOptions(results);
        styleOption= gallery.getStyleFilterOptions(results);
        dimensionOption = gallery.getAreaScopeFilterOptions(results);
        snapshotPanoramaOption = gallery.getImageTypeFilterOptions(results);
        cityOption = gallery.getCityFilterOptions(results);
        
        // Collect the filter option lists into a single list.
        filterOptionsArray.add(locationOption);
        filterOptionsArray.add(cityOption);
        filterOptionsArray.add(roomTypeOption);
        filterOptionsArray.add(dimensionOption);
        filterOptionsArray.add(snapshotPanoramaOption);
        filterOptionsArray.add(styleOption);
        // District is added seventh and has no matching name in filterTypeArray.
        filterOptionsArray.add(districtOption);
    }

    public ArrayList getLocationOptions(){
        return locationOption;
    }

    public String[] getFilterTypeArray(){
        return filterTypeArray;
    }

    public ArrayList getFilterOptionsArray(){
        return filterOptionsArray;
    }

    public String getFunction() {
        return functionName;
    }

    /**
     * Each call overwrites displayName and functionName. The option value must be an AreaScope for
     * "dimension" and a District for "district", or the cast throws ClassCastException.
     */
    public void parseFilterData(String filterName, FilterOption fo){
        String parameter = "";
        if (filterName.equals("dimension")) {
            AreaScope dimensionObj = ( AreaScope) fo.getValue();
            displayName = dimensionObj.label;
            parameter = dimensionObj.id;
            functionName = "return adsk.drgGallery.switchToDimension('"+parameter+"')";

        } else if (filterName.equals("district")){
            District districtObj = (District) fo.getValue();
            displayName = districtObj.getName();
            parameter = districtObj.getName();
            functionName = "return adsk.drgGallery.switchToDistrict('"+parameter+"')";

        } else if (filterName.equals("location")) {
            parameter = fo.getId() ;
            displayName = String.valueOf(fo.value);
            functionName = "return adsk.drgGallery.switchToLocation('"+parameter+"')";

        } else if (filterName.equals("snapshotpanorama")) {
            parameter =fo.getId() ;
            displayName = String.valueOf(fo.value);
            functionName = "return adsk.drgGallery.switchToSnapshotpanorama('"+parameter+"')";

        } else { //for style, roomType and any other filter
        displayName = String.valueOf(fo.getValue());
        parameter = String.valueOf(fo.getValue());
            if (filterName.equals("style")){
                functionName = "return adsk.drgGallery.switchToStyle('"+parameter+"')";
            } else if (filterName.equals("roomType")){
                functionName = "return adsk.drgGallery.switchToRoomType('"+parameter+"')";
            } else {
                // Filter names other than style and roomType still get a display name, but their
                // function string is empty.
                functionName = "";
            }
        }
    }



    /**
     * Builds a resource key from a fixed prefix plus the id and returns the localised text.
     */
    public String getLocationValueById(String id){
        return ResourceManager.getString("com.evrinex.persistence.locale."+id);

    }

    public String getDimensionValueById(String id){
        return ResourceManager.getString("com.evrinex.persistence.areaScope."+id);

    }

    public String getImageTypeValueById(String id){
        return ResourceManager.getString("com.evrinex.persistence.imageType."+id);

    }

    public String getDisplayName(){
        return displayName;
    }

    /**
     * A city counts as hot when its level is below 2 and its id is not "all" in any case; names
     * are returned in cityOption order.
     */
    public ArrayList getHotCities (){
         int loop = cityOption.size();
         String id = null;
         ArrayList cityNames = new ArrayList();
         for(int i= 0 ; i<loop;i++){
              City city = (City) cityOption.get(i).getValue();
              int level = city.getLevel();
              id = city.getId();
              if (level <2 && id.compareToIgnoreCase("all")!=0 ){
                  cityNames.add(city.getName());
              }
         }
        return cityNames;
    }

    private ArrayList getCitiesByAlias(String group){
        int loop = cityOption.size();
        ArrayList cityNames = new ArrayList();
        for(int i= 0 ; i<loop;i++){
             City city = (City) cityOption.get(i).getValue();
             String alias = city.getAlias();
             if (isAliasBelongToGroup(alias,group)){
                  cityNames.add(city.getName());
             }
        }
        return cityNames;
    }

    /**
     * The group letter picks a range of initial letters, and \b lets any word in the alias match.
     * For example, alias "beijing" matches group "a" because "b" falls in a–f. An unknown group
     * leaves the pattern empty, which find() matches on any alias.
     */
    private boolean isAliasBelongToGroup(String alias, String group){
         // use regular expression to find out cities in the group.
         String regex = "";
         if (group.equals("a")){
             regex = "\\b[a-fA-F]\\w*\\b";
         }
         else if(group.equals("g")){
             regex = "\\b[g-jG-J]\\w*\\b";
         }
         else if(group.equals("k")){
             regex = "\\b[k-nK-N]\\w*\\b";
         }
         else if(group.equals("p")){
             regex = "\\b[p-wP-W]\\w*\\b";
         }
         else if (group.equals("x")){
             regex = "\\b[x-zX-Z]\\w*\\b";
         }
         Pattern p = Pattern.compile(regex);
         Matcher m = p.matcher(alias);
         if(m.find())
            return true;
         else
            return false;
    }


    /**
     * "hot" selects cities by level; every other group selects by alias letter.
     */
    public ArrayList getCitiesByGroup(String group){
         if (group.equals("hot"))
           return getHotCities();
         else
           return getCitiesByAlias(group);
    }

    /**
     * Starts with the localised "all" label and appends each city name after a comma, giving, for
     * example, the label followed by ",A,B".
     */
    public String getCityStringByGroup(String group){
        ArrayList cityList =  getCitiesByGroup(group);
        String returnValue = ResourceManager.getString("com.evrinex.persistence.city.all");
        for(int i=0 ;i<cityList.size();i++){
             returnValue+=","+String.valueOf(cityList.get(i));
        }
        return returnValue;
    }


    /**
     * Each filter kind is compared with its own current display value. Only "snapshotPanorama"
     * ignores case in the filter name, and names with no branch, such as "city", always give
     * false.
     */
    public boolean isSelectedOption(String displayName, String filterName, String locationDisplay, String roomTypeDisplay, String dimensionDisplay, String snapshotPanoramaDisplay,
         String styleDisplay, String districtDisplay)
    {
        if(filterName.equals("location") && displayName.equals(locationDisplay))
            return true;
        else if (filterName.equals("roomType") && displayName.equals(roomTypeDisplay))
            return true;
        else if (filterName.equals("dimension") && displayName.equals(dimensionDisplay))
            return true;
        else if (filterName.equalsIgnoreCase("snapshotPanorama") && displayName.equals(snapshotPanoramaDisplay))
            return true;
        else if (filterName.equals("style") && displayName.equals(styleDisplay))
            return true;
        else if (filterName.equals("district") && displayName.equals(districtDisplay))
            return true;
        return false;
    }

    public int getCityOptionsSize(){
        return cityOption.size();
    }


    /**
     * When the bean carries a snapshot list, its first entry's URL is used, or null if the list is
     * empty. Otherwise the snapshots are fetched from the service, and the first one whose
     * isRassImage is true is used. A null design set, or no such snapshot, gives null.
     */
    public String getThumbnailImageURL(DesignSet designSet) {
    	if(designSet != null)
    	{
	    	if(designSet.getSnapshots()!= null) {
				return designSet.getSnapshots().size() > 0 ? ContentManager.generateSnapshotCloudfrontImgUrl(designSet.getSnapshots().get(0).getId()) : null;
	    	} else {
	    		DragonflyAPIService service = DragonflyAPIServiceFactory.getInstance();
	            ArrayList<Snapshot> snapshots = (ArrayList)service.getDesignSetSnapshots(designSet.getId());
	            for (Snapshot snapshot : snapshots) {
	            	if(snapshot.isRassImage()) {
	            		return ContentManager.generateSnapshotCloudfrontImgUrl(snapshot.getId());
	            	}
	            }
	    	}
    	}

    	return null;
	}

}

/*
 * Keeps an in-memory catalog of cities and districts read from a per-locale XML file, and passes
 * community lookups on to the configured location service. getInstance creates the single instance
 * and, until a load succeeds, retries initLocation on every call. initLocation builds the file
 * path; the overload that takes a path clears both maps and parses the file, and
 * parseLocationElement registers each City element and its child elements. The two maps are shared
 * state, guarded by the instance lock in the map readers and in the loader. The community methods
 * are not synchronized and hold no state of their own.
 */
package com.evrinex.dragonfly.framework.locale;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class LocationManager {

	private static final String LOCATION_CONFIG_FILE = "Location.xml";
	private static LocationManager _THIS = null;
	/**
	 * Stays false while loading fails, so each later getInstance call tries to read the file
	 * again.
	 */
	private static boolean hasIntialized = false;

	private HashMap<String, City> cityMap = new HashMap<String, City>();
	private HashMap<String, District> districtMap = new HashMap<String, District>();

	private LocationManager() {
	}

	/**
	 * Synchronized on the class, so two first callers cannot create two instances or load at the
	 * same time. A failed load still returns the instance, with whatever the maps then hold.
	 */
	public static synchronized LocationManager getInstance() {
		if (_THIS == null) {
			_THIS = new LocationManager();
		}
		if (!hasIntialized) {
			hasIntialized = _THIS.initLocation();
		}
		return _THIS;
	}

	/**
	 * Copies the values into a new list, so callers may change it without touching the map. The
	 * order follows HashMap iteration and is not fixed.
	 */
	public synchronized ArrayList<City> getAllCity() {
		ArrayList<City> results = new ArrayList<City>();
		Set<String> set = cityMap.keySet();
		Iterator<String> iter = set.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			City city = cityMap.get(key);
			if (city != null) {
				results.add(city);
			}
		}
		return results;
	}

	public synchronized ArrayList<District> getAllDistrict() {
		ArrayList<District> results = new ArrayList<District>();
		Set<String> set = districtMap.keySet();
		Iterator<String> iter = set.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			District district = districtMap.get(key);
			if (district != null) {
				results.add(district);
			}
		}
		return results;
	}

	/**
	 * A LocationException, or a configured service that is not DragonflyLocationService_CN, gives
	 * an empty list rather than null.
	 */
	public ArrayList<Community> getAllCommunity() {
		ArrayList<Community> empty = new ArrayList<Community>();
		DragonflyLocationService_CN service = getLocationService();
		if (service != null) {
			try {
				return service.getAllCommunity();
			} catch (LocationException ex) {
				return empty;
			}
		} else {
			return empty;
		}
	}

	/**
	 * districtId is passed through unchecked. Failures give an empty list, as in getAllCommunity.
	 */
	public ArrayList<Community> getCommunityByDistrict(String districtId) {
		ArrayList<Community> empty = new ArrayList<Community>();
		DragonflyLocationService_CN service = getLocationService();
		if (service != null) {
			try {
				return service.getCommunityByDistrict(districtId);
			} catch (LocationException ex) {
				return empty;
			}
		} else {
			return empty;
		}
	}

	/**
	 * Returns null for an unknown id. The key is the one chosen at registration: the id attribute
	 * or, when that is empty, the name.
	 */
	public synchronized City findCity(String id) {
		if (cityMap.containsKey(id)) {
			return cityMap.get(id);
		}
		return null;
	}

	public synchronized District findDistrict(String id) {
		if (districtMap.containsKey(id)) {
			return districtMap.get(id);
		}
		return null;
	}

	/**
	 * The first registration wins, so a later city with the same key is dropped. A city with
	 * neither an id nor a name is never stored.
	 */
	private void registerCity(City city) {
		if (city == null) {
			return;
		}
		String id = city.getId();
		if (StringUtil.isEmpty(id)) {
			id = city.getName();
		}
		if (!StringUtil.isEmpty(id) && !cityMap.containsKey(id)) {
			cityMap.put(id, city);
		}
	}

	private void registerDistrict(District district) {
		if (district == null) {
			return;
		}
		String id = district.getId();
		if (StringUtil.isEmpty(id)) {
			id = district.getName();
		}
		if (!StringUtil.isEmpty(id) && !districtMap.containsKey(id)) {
			districtMap.put(id, district);
		}
	}

	private void clear() {
		cityMap.clear();
		districtMap.clear();
	}

	/**
	 * Builds a path relative to the process working directory. For example, locale en gives
	 * ./webapps/ROOT/resource/config/en/Location.xml.
	 */
	private boolean initLocation() {
		String locale = ResourceManager.getCurrentLocale();
		StringBuilder configFilePath = new StringBuilder();
		configFilePath.append("./webapps/ROOT/resource/config/").append(locale)
				.append("/").append(LOCATION_CONFIG_FILE);
		return initLocation(configFilePath.toString());
	}

	private synchronized boolean initLocation(String xml) {
		File file = new File(xml);
		// A missing file returns false before clear(), so data loaded earlier stays in place. Only
		// an existing file wipes both maps.
		if (file != null && file.exists()) {
			clear();
		}
		else {
			return false;
		}

		try {
			SAXBuilder sb = new SAXBuilder();
			// do not resolve external entities
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sb.build(file);
			Element root = doc.getRootElement();
			// //City matches City elements at any depth below the root.
			String xpath = "//City";
			parseLocationElement(root, xpath);
			return true;
		} catch (Exception e) {
			Logger.error(LocationManager.class, "init location map error", e);
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void parseLocationElement(Element root, String xpath) throws Exception {
		List<Element> elements = XPath.selectNodes(root, xpath);
		for (Element element : elements) {
			// city
			City city = new City();
			String cityId = element.getAttributeValue("id");
			city.setId(cityId);
			city.setName(element.getAttributeValue("name"));
			city.setParentId("");
			city.setAlias(element.getAttributeValue("alias"));
			String levelString = element.getAttributeValue("level");
			// A missing or non-numeric level throws NumberFormatException, which aborts the whole
			// parse in initLocation; cities registered earlier stay in the map.
			int level = Integer.valueOf(levelString);
			city.setLevel(level);
			registerCity(city);

			// add districts
			List<Element> areaElements = element.getChildren();
			for (Element areaElement : areaElements) {
				District district = new District();
				district.setId(areaElement
						.getAttributeValue("id"));
				district.setName(areaElement
						.getAttributeValue("name"));
				// parentId is the raw id attribute, which can be null even when the city itself
				// was keyed by its name.
				district.setParentId(cityId);
				district.setAlias(areaElement
						.getAttributeValue("alias"));
				registerDistrict(district);
			}
		}
	}

	/**
	 * Returns null both when the factory fails (logged as a warning) and when the configured
	 * service is some other ILocationService type.
	 */
	private DragonflyLocationService_CN getLocationService() {
		DragonflyLocationService_CN locationService = null;
		try {
			ILocationService service = LocationServiceFactory.getInstance();
			if (service instanceof DragonflyLocationService_CN) {
				locationService = (DragonflyLocationService_CN) service;
			}
		} catch (LocationException ex) {
			Logger.warn(LocationManager.class, "Unable to get location service", ex);
		}
		return locationService;
	}
}

/*
 * Turns JSON text into Country records. Each JSON element is converted by Jackson into a Map,
 * wrapped in an org.json JSONObject and passed to one of two field mappers. The list path uses
 * convertJSONToCountry, while the by-IP path takes element 0 of the first "d" value found and uses
 * convertJSONToCountryOld, which reads "Regionid" and "HeadendID" instead of "RegionId" and
 * "HeadendId". Only IOException from parsing is caught and logged.
 */
package com.yo.tv.parsers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.model.Country;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CountryParser {

	private static final String TAG = CountryParser.class.getSimpleName();

	/**
	 * Iterating a JsonNode yields the elements of an array or the values of an object's fields,
	 * and yields nothing for a scalar. When readTree throws IOException on malformed text, the
	 * caught error leaves the list empty.
	 */
	public static ArrayList<Country> convertStringToCountryList(String data) {
		ArrayList<Country> countryList = new ArrayList<Country>();
		try {
			ObjectMapper oMapper = new ObjectMapper();
			JsonNode rootNode = oMapper.readTree(data);
			Map<String, Map<String, String>> map = null;
			for (JsonNode jn : rootNode) {
				map = oMapper.convertValue(jn, Map.class);
				JSONObject jsonObject = new JSONObject(map);
				Country country = convertJSONToCountry(jsonObject);
				countryList.add(country);
			}
		} catch (IOException e) {
            AndroidLog.printStackTrace(TAG, e);

		}

		return countryList;
	}

	public static Country convertStringToCountryByIP(String data) {
		Country country = null;

		try {
			ObjectMapper oMapper = new ObjectMapper();
			JsonNode rootNode = oMapper.readTree(data);
			Map<String, Map<String, String>> map = null;
			// findValue searches the whole tree depth-first and returns the first field named "d"
			// at any level; its element 0 is the record that gets mapped.
			JsonNode jn = rootNode.findValue("d");
			map = oMapper.convertValue(jn.get(0), Map.class);
			JSONObject jsonObj = new JSONObject(map);

			country = convertJSONToCountryOld(jsonObj);
		} catch (IOException e) {
            AndroidLog.printStackTrace(TAG, e);
		}

		return country;
	}

	/**
	 * isNull is true both for an absent key and for an explicit JSON null. In those cases the int
	 * fields are set to 0, while the string fields keep whatever value Country starts with. optInt
	 * also yields 0 when a value cannot be read as a number.
	 */
	public static Country convertJSONToCountry(JSONObject jsonObj) {
		Country country = new Country();
		if(!jsonObj.isNull("RegionId")){ country.setRegionId(jsonObj.optString("RegionId"));}
		if(!jsonObj.isNull("CountryId")){ country.setCountryId(jsonObj.optString("CountryId"));}
		if(!jsonObj.isNull("CountryName")){ country.setCountryName(jsonObj.optString("CountryName"));}
		if(!jsonObj.isNull("PostcodeLookup")){ country.setPostalCodeLookup(jsonObj.optInt("PostcodeLookup"));
		}else{ country.setPostalCodeLookup(0);}
		if(!jsonObj.isNull("HeadendCityLookup")){ country.setHeadendCityLookup(jsonObj.optInt("HeadendCityLookup"));
		}else{ country.setHeadendCityLookup(0);}
		if(!jsonObj.isNull("MSOLookup")){ country.setMsoLookUp(jsonObj.optInt("MSOLookup"));
		}else{ country.setMsoLookUp(0);}
		if(!jsonObj.isNull("MSOID")){ country.setMSOID(jsonObj.optInt("MSOID"));
		}else{ country.setMSOID(0);}
		if(!jsonObj.isNull("HeadendId")){ country.setHeadendId(jsonObj.optInt("HeadendId"));
		}else{ country.setHeadendId(0);}
		if(!jsonObj.isNull("ChannelDevice")){ country.setChannelDevice(jsonObj.optString("ChannelDevice"));}
		if(!jsonObj.isNull("KeyboardLayout")){ country.setKeyboardLayout(jsonObj.optString("KeyboardLayout"));}
		// Runs after RegionId, so when both keys are present the replacement wins:
		// {"RegionId":"A","RegionIdReplace":"B"} ends with region id "B".
		if(!jsonObj.isNull("RegionIdReplace")){ country.setRegionId(jsonObj.optString("RegionIdReplace"));}
		if(!jsonObj.isNull("VOD_Only")){ country.setvOD_Only(jsonObj.optInt("VOD_Only"));
		}else{ country.setvOD_Only(0);}
		return country;
	}
	/**
	 * Same mapping as convertJSONToCountry except for the key spellings "Regionid" and
	 * "HeadendID", matching the records read by convertStringToCountryByIP.
	 */
	public static Country convertJSONToCountryOld(JSONObject jsonObj) {
		Country country = new Country();
		if(!jsonObj.isNull("Regionid")){ country.setRegionId(jsonObj.optString("Regionid"));}
		if(!jsonObj.isNull("CountryId")){ country.setCountryId(jsonObj.optString("CountryId"));}
		if(!jsonObj.isNull("CountryName")){ country.setCountryName(jsonObj.optString("CountryName"));}
		if(!jsonObj.isNull("PostcodeLookup")){ country.setPostalCodeLookup(jsonObj.optInt("PostcodeLookup"));
		}else{ country.setPostalCodeLookup(0);}
		if(!jsonObj.isNull("HeadendCityLookup")){ country.setHeadendCityLookup(jsonObj.optInt("HeadendCityLookup"));
		}else{ country.setHeadendCityLookup(0);}
		if(!jsonObj.isNull("MSOLookup")){ country.setMsoLookUp(jsonObj.optInt("MSOLookup"));
		}else{ country.setMsoLookUp(0);}
		if(!jsonObj.isNull("MSOID")){ country.setMSOID(jsonObj.optInt("MSOID"));
		}else{ country.setMSOID(0);}
		if(!jsonObj.isNull("HeadendID")){ country.setHeadendId(jsonObj.optInt("HeadendID"));
		}else{ country.setHeadendId(0);}
		if(!jsonObj.isNull("ChannelDevice")){ country.setChannelDevice(jsonObj.optString("ChannelDevice"));}
		if(!jsonObj.isNull("KeyboardLayout")){ country.setKeyboardLayout(jsonObj.optString("KeyboardLayout"));}
		if(!jsonObj.isNull("RegionIdReplace")){ country.setRegionId(jsonObj.optString("RegionIdReplace"));}
		if(!jsonObj.isNull("VOD_Only")){ country.setvOD_Only(jsonObj.optInt("VOD_Only"));
		}else{ country.setvOD_Only(0);}
		return country;
	}

}

/*
 * Converts UserProfile to and from flat string maps in two forms. The local form uses camelCase
 * keys, local codes and a version number. The server form uses snake_case unit keys and swapped
 * gender and unit codes. Birthdays travel as dd-MM-yyyy strings, except in toServerDict, which
 * sends seconds since the epoch. serverDictFromChangesDict applies the same server translation to
 * a map of local edits.
 */
package cc.moov.sharedlib.onboarding;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserProfileHelper {

	/**
	 * Written into every local map; fillProfileFromLocalDict stops after setting the user id when
	 * the stored number differs.
	 */
	public final static int CURRENT_VERSION = 1;

	private static final String TAG = UserProfileHelper.class.getSimpleName();

	/**
	 * convert a UserProfile object to a dictionary for saving to local disk
	 */
	public static Map<String, String> toLocalDict(UserProfile userProfile) {
		Map<String, String> dict = new HashMap<>();

		// user id
		dict.put("userId", userProfile.getUserId());
		// version
		dict.put("version", String.format("%d", CURRENT_VERSION));

		// unit
		dict.put("unit", String.format("%d", userProfile.getUnit()));

		dict.put("weightUnit", String.format("%d", userProfile.getWeightUnit()));

		dict.put("heightUnit", String.format("%d", userProfile.getHeightUnit()));

		// gender
		if(userProfile.getGender() == 1 ||
				userProfile.getGender() == 2) {
			dict.put("gender", String.format("%d", userProfile.getGender()));
		}

		// birthday
		if(userProfile.getBirthday() != null) {
			dict.put("birthday", UserProfileHelper.stringFromDate(userProfile.getBirthday()));
		}

		// height
		if(userProfile.getHeight() != 0) {
			// Locale.US keeps a dot as the decimal separator whatever the device locale, so
			// Float.parseFloat can read it back: 1.75 becomes "1.750000". Zero counts as unset and
			// is left out.
			dict.put("height", String.format(Locale.US, "%f", userProfile.getHeight()));
		}

		// weight
		if(userProfile.getWeight() != 0) {
			dict.put("weight", String.format(Locale.US, "%f", userProfile.getWeight()));
		}

		// name
		if(userProfile.getName() != null) {
			dict.put("name", userProfile.getName());
		}

		// location
		if(userProfile.getLocation() != null) {
			dict.put("location", userProfile.getLocation());
		}

		return dict;
	}

	/**
	 * convert a UserProfile object to a server dictionary
	 */
	public static Map<String, String> toServerDict(UserProfile userProfile) {
		Map<String, String> dict = new HashMap<>();

		// gender
		if(userProfile.getGender() == 1) {
			dict.put("gender", "1");
		}else if(userProfile.getGender() == 2) {
			dict.put("gender", "0");
		}

		// birthday
		if(userProfile.getBirthday() != null) {
			// Sent in seconds, as the server stores it.
			dict.put("birthday", String.format("%d", userProfile.getBirthday().getTime() / 1000));
		}

		// height
		if(userProfile.getHeight() != 0) {
			dict.put("height", String.format(Locale.US, "%f", userProfile.getHeight()));
		}

		// weight
		if(userProfile.getWeight() != 0) {
			dict.put("weight", String.format(Locale.US, "%f", userProfile.getWeight()));
		}

		// name
		if(userProfile.getName() != null) {
			dict.put("name", userProfile.getName());
		}

		// location
		if(userProfile.getLocation() != null) {
			dict.put("location", userProfile.getLocation());
		}

		// unit
		if(userProfile.getUnit() == 1) {
			dict.put("unit", "0");
		}
		else {
			dict.put("unit", "1");
		}

		if(userProfile.getHeightUnit() == 1) {
			dict.put("height_unit", "0");
		}
		else {
			dict.put("height_unit", "1");
		}

		if(userProfile.getWeightUnit() == 1) {
			dict.put("weight_unit", "0");
		}
		else {
			dict.put("weight_unit", "1");
		}
		return dict;
	}

	/**
	 * fill the profile with local dictionary
	 */
	public static void fillProfileFromLocalDict(UserProfile userProfile, Map<String, String> dict) {

		// check input
		if(dict==null) {
			// A null map leaves the profile untouched and not marked dirty.
			return;
		}

		// fill
		// user id
		userProfile.setUserId(dict.get("userId"));

		// version
		int version = Integer.parseInt(dict.get("version"));
		// A missing or non-numeric version makes the parseInt above throw. A different number
		// returns here with only the user id filled in.
		if(version != CURRENT_VERSION) {
			Log.w(TAG, String.format("version incorrect in profile, expected %d, got %d", CURRENT_VERSION, version));
			return;
		}

		// name
		String name = dict.get("name");
		// Location is read only when a name is present, so a stored location without a name is
		// ignored.
		if(name != null) {
			userProfile.setName(name);

			// location
			userProfile.setLocation(dict.get("location"));
		}

		// birthday
		String birthdayStr = dict.get("birthday");
		if(birthdayStr != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

			userProfile.setBirthday(UserProfileHelper.dateFromString(birthdayStr));
		}

		// unit
		if(dict.get("unit") != null) {
			// Local maps already hold local codes, so the values are copied without translation.
			userProfile.setUnit(Integer.parseInt(dict.get("unit")));
		}
		// height
		if(dict.get("height") != null) {
			userProfile.setHeight(Float.parseFloat(dict.get("height")));
		}

		if(dict.get("heightUnit") != null) {
			userProfile.setHeightUnit(Integer.parseInt(dict.get("heightUnit")));
		}
		// weight
		if(dict.get("weight") != null) {
			userProfile.setWeight(Float.parseFloat(dict.get("weight")));
		}

		if(dict.get("weightUnit") != null) {
			userProfile.setWeightUnit(Integer.parseInt(dict.get("weightUnit")));
		}

		// gender
		if(dict.get("gender") != null) {
			userProfile.setGender(Integer.parseInt(dict.get("gender")));
		}

		// A profile loaded from disk is flagged dirty, whereas the profiles built from server
		// replies are flagged clean.
		userProfile.setDirty(true);
	}

	/**
	 * fill the profile from a server dictionary
	 */
	public static void fillProfileFromServerDict(UserProfile userProfile, Map<String, String> serverDict) {
		// birthday
		String birthdayStr = serverDict.get("birthday");
		// An unparseable birthday makes dateFromString return null, and the profile keeps its
		// existing birthday.
		Date birthday = birthdayStr != null ? dateFromString(birthdayStr) : null;
		if(birthday != null) {
			userProfile.setBirthday(birthday);
		}

		// gender
		String gender = serverDict.get("gender");
		if(gender != null) {
			// Server 0 means female and any other value means male. The fetch path instead treats
			// only 1 as male.
			if(Integer.parseInt(gender) == 0) {
				userProfile.setGender(UserProfile.GENDER_FEMALE);
			}
			else {
				userProfile.setGender(UserProfile.GENDER_MALE);
			}
		}

		// height
		if(serverDict.get("height") != null) {
			userProfile.setHeight(Float.parseFloat(serverDict.get("height")));
		}

		// weight
		if(serverDict.get("weight") != null) {
			userProfile.setWeight(Float.parseFloat(serverDict.get("weight")));
		}

		// location
		if(serverDict.get("location") != null) {
			userProfile.setLocation(serverDict.get("location"));
		}

		// name
		if(serverDict.get("name") != null) {
			userProfile.setName(serverDict.get("name"));
		}

		// unit
		String unit = serverDict.get("unit");
		if(unit != null) {
			int unitInt = Integer.parseInt(unit);
			// 0 and 1 are swapped, and other values leave the unit unchanged. For the height and
			// weight units below, any non-zero value maps to 0.
			if(unitInt==0) {
				userProfile.setUnit(1);
			}
			else if(unitInt == 1) {
				userProfile.setUnit(0);
			}
		}

		String height_unit = serverDict.get("height_unit");
		if(height_unit != null) {
			int height_unit_int = Integer.parseInt(height_unit);
			if(height_unit_int==0) {
				userProfile.setHeightUnit(1);
			}
			else {
				userProfile.setHeightUnit(0);
			}
		}

		String weight_unit = serverDict.get("weight_unit");
		if(weight_unit != null) {
			int weight_unit_int = Integer.parseInt(weight_unit);
			if(weight_unit_int==0) {
				userProfile.setWeightUnit(1);
			}
			else {
				userProfile.setWeightUnit(0);
			}
		}

	}

	/**
	 * build the server dict from a local changes dict
	 */
	public static Map<String, String> serverDictFromChangesDict(HashMap<String, String> changes) {
		// check input
		if(changes == null) {
			// A null input gives null, not an empty map.
			return null;
		}

		// Name, location, weight and height are put without a check, so an absent change becomes a
		// key that maps to null.
		Map<String, String> serverDict = new HashMap<>();

		// put to server dict
		serverDict.put("name", changes.get("name"));

		serverDict.put("location", changes.get("location"));

		serverDict.put("weight", changes.get("weight"));

		serverDict.put("height", changes.get("height"));

		// Local 1 sends "0" and local 0 sends "1"; any other value puts no unit key.
		if(changes.get("unit") != null) {
			int unit = Integer.parseInt(changes.get("unit"));
			if(unit == 1) {
				serverDict.put("unit", "0");
			}
			else if(unit == 0) {
				serverDict.put("unit", "1");
			}
		}

		if(changes.get("heightUnit") != null) {
			int height_unit = Integer.parseInt(changes.get("heightUnit"));
			if(height_unit == 1) {
				serverDict.put("height_unit", "0");
			}
			else {
				serverDict.put("height_unit", "1");
			}
		}

		if(changes.get("weightUnit") != null) {
			int weight_unit = Integer.parseInt(changes.get("weightUnit"));
			if(weight_unit == 1) {
				serverDict.put("weight_unit", "0");
			}
			else {
				serverDict.put("weight_unit", "1");
			}
		}

		// Local 1 sends "1", and every other value, not only 2, sends "0", which is looser than
		// toServerDict.
		if(changes.get("gender") != null) {
			int gender = Integer.parseInt(changes.get("gender"));
			if(gender==1) {
				serverDict.put("gender", "1");
			}
			else {
				serverDict.put("gender", "0");
			}
		}

		// birthday
		if(changes.get("birthday") != null) {

		}

		return serverDict;
	}

	/**
	 * Parses day-month-year with dashes, such as "25-12-1990", as midnight in the default time
	 * zone. A parse failure is logged and gives null.
	 */
	protected static Date dateFromString(String dateString) {
		Date result = null;
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		try {
			result = formatter.parse(dateString);
		}
		catch (ParseException e) {
			Log.w(TAG, String.format("parse birthday string failed, %s", dateString));
		}

		return result;
	}

	/**
	 * Inverse of dateFromString; the date must not be null, which toLocalDict checks before
	 * calling.
	 */
	protected static String stringFromDate(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		return formatter.format(date);
	}
}

/*
 * Gson target for the profile endpoint, holding the server's raw values: gender and unit codes, a
 * birthday in seconds, and an error object that is set only on failure. UserProfileApiHelper
 * translates these codes into a UserProfile.
 */
package cc.moov.sharedlib.onboarding;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

public class UserProfileGsonResponse {
	public class Error {
		@Getter
		private int code;

		@Getter
		private String message;
	}

	public class FetchProfileResponse{

		@Getter
		private Error error;

		@Getter
		private long birthday;

		@Getter
		private int gender;

		@Getter
		private int height;

		@Getter
		private int weight;

		@Getter
		private String location;

		@Getter
		private String name;

		@Getter
		private int unit;

		@Getter
		@SerializedName("height_unit")
		private int heightUnit;

		@Getter
		@SerializedName("weight_unit")
		private int weightUnit;

		@Getter
		@SerializedName("hr_offset")
		private int hrOffset;
	}
}

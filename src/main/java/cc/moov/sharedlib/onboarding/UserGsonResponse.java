/*
 * Gson response shapes for the user account calls: access token, Facebook login, email
 * availability, sign-up and login. Each response has an error field, and the payload fields sit
 * alongside it. The access-token response also nests a signature set whose parameters hold a user
 * id and an expiry tick. UserError and UserInfo are shared by several of the responses.
 */
package cc.moov.sharedlib.onboarding;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

public class UserGsonResponse {

	public class AccessTokenResponse {

		@Getter
		@SerializedName("api_access_signature_set")
		private ApiAccessSignatureSet apiAccessSignatureSet;
		@Getter
		private UserError error;

		@SerializedName("access_token")
		@Getter
		private String accessToken;

		@Getter
		@SerializedName("firebase_token")
		private String firebaseToken;

		public class ApiAccessSignatureSet {

			@Getter
			private Parameters parameters;
			@Getter
			private UserError error;

			public class Parameters {

				@SerializedName("user_id")
				@Getter
				private String userId;
				@SerializedName("expire_tick")
				@Getter
				private long expireTick;

			}

		}

	}


	public class FBLoginResponse {

		@Getter
		@SerializedName("user_info")
		private UserInfo userInfo;

		@Getter
		private UserError error;

	}

	public class EmailAvailableResponse {

		@Getter
		private UserError error;

	}

	public class SignUpResponse {

		@Getter
		private UserError error;

		/**
		 * Inside SignUpResponse the simple name UserError resolves to this nested class, not the
		 * top-level one, so SignUpResponse.error binds here; both versions hold the same code and
		 * message.
		 */
		public class UserError {

			@Getter
			private int code;
			@Getter
			private String message;

		}

	}

	public class LoginResponse {

		@Getter
		@SerializedName("user_info")
		private UserInfo userInfo;

		@Getter
		private UserError error;

		@Getter
		private String reason;

		/**
		 * Gives a short form for logs: the literal "null" when no user info was parsed, otherwise
		 * the id and email joined by a colon, as "id:email".
		 */
		@Override
		public String toString() {
			return userInfo == null ? "null" : userInfo.id + ":" + userInfo.email;
		}
	}

	public class UserError {

		@Getter
		private int code;
		@Getter
		private String message;

	}

	public class UserInfo {

		@Getter
		private String email;
		@Getter
		private String id;

	}

}

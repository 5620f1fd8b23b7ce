/*
 * Holds the sign-in service's answer: Gson fills it from the response body, and the same object is
 * written back to SharedPreferences. Each field carries a SerializedName, so Java field names can
 * change without changing the keys.
 */
package utils;

import com.google.gson.annotations.SerializedName;

/**
 * The sign-in answer of the service (User/SignIn), kept in SharedPreferences "ClientMapping"
 * (Gson): {"UserName","Userprofilekey","MemberProfileKey","FirstName","LastName","Email",
 * "Company","Title"}.
 */
public class ClientAuth {

	@SerializedName("UserName")
	String UserName;
	/**
	 * The key is spelled "Userprofilekey", and the service's answer must match it exactly for
	 * sign-in to count as successful.
	 */
	@SerializedName("Userprofilekey")
	String Userprofilekey;
	@SerializedName("MemberProfileKey")
	String MemberProfileKey;
	@SerializedName("FirstName")
	String FirstName;
	@SerializedName("LastName")
	String LastName;
	@SerializedName("Email")
	String Email;
	@SerializedName("Company")
	String Company;
	@SerializedName("Title")
	String Title;

	/**
	 * An empty value here makes SignInTask treat the sign-in as failed.
	 */
	public String getUserprofilekey() {
		return Userprofilekey;
	}

	/**
	 * May be missing; callers then use getUserprofilekey instead.
	 */
	public String getMemberProfileKey() {
		return MemberProfileKey;
	}

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getEmail() {
		return Email;
	}

	public String getCompany() {
		return Company;
	}

	public String getTitle() {
		return Title;
	}
}

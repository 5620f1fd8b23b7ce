/*
 * Pairs a member profile key with its client key for storage as Gson JSON.
 */
package utils;

/**
 * The member profile key of the signed-in user for a client (SharedPreferences "ClientProfile", Gson).
 */
public class ClientProfile {

	String memberprofileKey;
	String clientKey;

	public ClientProfile(String memberKey, String clientKey) {
		this.memberprofileKey = memberKey;
		this.clientKey = clientKey;
	}

	public String getMemberprofileKey() {
		return memberprofileKey;
	}
}

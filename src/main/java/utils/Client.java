/*
 * Holds a client user in one of three shapes, one per constructor, for storage as Gson JSON in
 * SharedPreferences. Fields a constructor does not set stay null and are left out of the JSON.
 */
package utils;

/**
 * A client user as kept in SharedPreferences (Gson). Each constructor fills the fields its
 * caller has; the others stay null.
 */
public class Client {

	/**
	 * Gson uses these field names as the stored JSON keys, so renaming a field stops stored
	 * entries from filling it.
	 */
	String userName;
	String password;
	String memberKey;
	String clientKey;
	String firstName;
	String lastName;
	String nickName;
	String image;
	String senderName;
	String senderCompany;
	String senderEmail;
	String senderPhone;
	String title;

	public Client(String userName, String password, String memberKey, String clientKey) {
		this.userName = userName;
		this.password = password;
		this.memberKey = memberKey;
		this.clientKey = clientKey;
	}

	/**
	 * The firstName, lastName, nickName and image shape; memberKey and clientKey stay null.
	 */
	public Client(String userName, String password, String firstName, String lastName, String nickName, String image) {
		this.userName = userName;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
		this.nickName = nickName;
		this.image = image;
	}

	/**
	 * All parameters are Strings, so a swapped argument is accepted and stored in the wrong field.
	 * The order ends with firstName, lastName, userName.
	 */
	public Client(String clientKey, String senderName, String senderCompany, String senderEmail, String senderPhone,
			String title, String firstName, String lastName, String userName) {
		this.clientKey = clientKey;
		this.senderName = senderName;
		this.senderCompany = senderCompany;
		this.senderEmail = senderEmail;
		this.senderPhone = senderPhone;
		this.title = title;
		this.firstName = firstName;
		this.lastName = lastName;
		this.userName = userName;
	}

	/**
	 * Returns userName, which is null unless the first or second constructor set it.
	 */
	public String getUser() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderCompany() {
		return senderCompany;
	}

	public String getSenderEmail() {
		return senderEmail;
	}

	public String getTitle() {
		return title;
	}
}

/*
 * Holds a full user profile, from sender details to account and display fields, as one Gson object
 * in SharedPreferences. Gson uses the field names as keys, so renaming a field stops stored
 * entries from filling it.
 */
package utils;

/**
 * The user's profile as kept in SharedPreferences "Schedule" (Gson).
 */
public class ClientSchedule {

	String clientKey;
	String senderName;
	String senderCompany;
	String senderEmail;
	String senderPhone;
	String title;
	String userName;
	String password;
	String firstName;
	String lastName;
	String nickName;
	String image;

	/**
	 * Twelve String parameters in a fixed order, with userName and password between title and
	 * firstName. A swapped argument is not caught and ends up in the wrong field.
	 */
	public ClientSchedule(String clientKey, String senderName, String senderCompany, String senderEmail,
			String senderPhone, String title, String userName, String password, String firstName, String lastName,
			String nickName, String image) {
		this.clientKey = clientKey;
		this.senderName = senderName;
		this.senderCompany = senderCompany;
		this.senderEmail = senderEmail;
		this.senderPhone = senderPhone;
		this.title = title;
		this.userName = userName;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
		this.nickName = nickName;
		this.image = image;
	}

	public String getClientKey() {
		return clientKey;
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

	public String getSenderPhone() {
		return senderPhone;
	}

	public String getTitle() {
		return title;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getImage() {
		return image;
	}
}

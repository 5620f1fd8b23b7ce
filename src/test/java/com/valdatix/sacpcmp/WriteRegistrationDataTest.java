/*
 * Checks, under Robolectric, what writeRegistrationData reports back after its save calls: whether
 * a client sign-in mapping or a member profile key counts as registered, the skip status, and
 * dated quiz attempts. Each test saves through one method and reads through another with the same
 * application context. A test therefore passes only when the stored value survives between those
 * calls and comes back in the expected form.
 */
package com.valdatix.sacpcmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.ClientAuth;

/** The stores the start gates and the quiz list read. */
@RunWith(RobolectricTestRunner.class)
public class WriteRegistrationDataTest {

	/**
	 * Every test asserts an empty result before its first save, so each relies on the runner
	 * giving it a fresh application with nothing stored by earlier tests.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void signInMappingCountsOnlyWithAUserProfileKey() {
		assertFalse(writeRegistrationData.checkPreferencesClientRegister(ctx, "SampleClient"));
		// A mapping whose JSON sets only UserName still leaves the client unregistered; only the
		// second save, which carries Userprofilekey, makes the check true, and the key read back
		// is that second one.
		writeRegistrationData.saveClientMapping(ctx, "SampleClient", auth("{\"UserName\":\"bob\"}"));
		assertFalse(writeRegistrationData.checkPreferencesClientRegister(ctx, "SampleClient"));
		writeRegistrationData.saveClientMapping(ctx, "SampleClient", auth("{\"Userprofilekey\":\"UP-BOB\"}"));
		assertTrue(writeRegistrationData.checkPreferencesClientRegister(ctx, "SampleClient"));
		// Registration is kept per client name: saving SampleClient says nothing about
		// OtherClient.
		assertFalse(writeRegistrationData.checkPreferencesClientRegister(ctx, "OtherClient"));
		assertEquals("UP-BOB", writeRegistrationData.getClientAuthObject(ctx, "SampleClient").getUserprofilekey());
	}

	@Test
	public void memberProfileKeyAndSkipStatus() {
		assertFalse(writeRegistrationData.checkuserRegister(ctx, "SampleClient"));
		// Before any save the skip status reads as an empty string, not null.
		assertEquals("", writeRegistrationData.getSkipStatus(ctx));
		// The literal text "null" counts as no key: the check stays false and the key reads back
		// as an empty string, the same as before any save.
		writeRegistrationData.saveClientMemprofileKey(ctx, "null", "SampleClient");
		assertFalse(writeRegistrationData.checkuserRegister(ctx, "SampleClient"));
		assertEquals("", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(ctx, "SampleClient"));
		writeRegistrationData.saveClientMemprofileKey(ctx, "UP-ALICE", "SampleClient");
		assertTrue(writeRegistrationData.checkuserRegister(ctx, "SampleClient"));
		assertEquals("UP-ALICE", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(ctx, "SampleClient"));
		writeRegistrationData.saveSkipStatus(ctx, "skip");
		assertEquals("skip", writeRegistrationData.getSkipStatus(ctx));
	}

	@Test
	public void quizAttemptsAreKeptPerUserEventAndSurvey() {
		writeRegistrationData.saveQuizAttemptForEvent(ctx, "SampleEvent", "UP-ALICE", "S1", "12/01/2026");
		writeRegistrationData.saveQuizAttemptForEvent(ctx, "SampleEvent", "UP-ALICE", "S2", "12/02/2026");
		// The lowercase event and survey names still match what was saved in mixed case, so those
		// parts are looked up ignoring case; the user key is given in the same case as saved.
		assertTrue(writeRegistrationData.isQuizAttemptForEvent(ctx, "sampleevent", "UP-ALICE", "s1"));
		assertEquals("12/02/2026", writeRegistrationData.getQuizAttemptDate(ctx, "SampleEvent", "UP-ALICE", "S2"));
		// Changing only the event or only the user misses, and a survey never saved gives null
		// rather than an empty date.
		assertFalse(writeRegistrationData.isQuizAttemptForEvent(ctx, "OtherEvent", "UP-ALICE", "S1"));
		assertFalse(writeRegistrationData.isQuizAttemptForEvent(ctx, "SampleEvent", "UP-BOB", "S1"));
		assertNull(writeRegistrationData.getQuizAttemptDate(ctx, "SampleEvent", "UP-ALICE", "S3"));
	}

	/**
	 * Gson fills only the fields named in the JSON, so each mapping carries just the one key the
	 * test is about; the key must match the ClientAuth field Gson binds, here Userprofilekey.
	 */
	private static ClientAuth auth(String json) {
		return new Gson().fromJson(json, ClientAuth.class);
	}
}

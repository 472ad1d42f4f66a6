/*
 * Signs the user into Firebase Auth with a custom token fetched from a backend URL, links an email
 * or Facebook credential to that account, and keeps the users/<uid> record in the Realtime
 * Database in step with the user held by Singleton. handleFireBaseAuth is the entry point: after
 * sign-in it pushes a first record or links Facebook, then calls setupUser, which attaches one
 * value listener and stores it on Singleton. sendMessage writes a chat message and then adjusts
 * counters through transactions, building their child paths from the numeric codes in getType.
 * mergeFacebookWithEmail hands its work to ThreadPoolManager because it blocks on tasks with
 * Tasks.await.
 */
package com.yo.tv.utils;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.ChatMessage;
import com.yo.tv.database.User;
import com.yo.tv.fragments.accountFragments.LoginFragment;
import com.yo.tv.interfaces.AccountFragment;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class FireBaseUtil {

/**
 * Top-level node names in the Realtime Database; the methods below join them with "/" into paths
 * such as users/<uid> or fragments/<programId>.
 */
public static final String USERS = "users";
public static final String FRAGMENTS = "fragments";
public static final String BLOCKEDIDS = "blockedIds";
public static final String SOURCES = "sources";
public static final String CURRENT = "current";
public static final String PROGRAMS = "programs";
public static final String REPORTS = "reports";
public static final String REPLIES = "replies";
public static final String MESSAGES = "messages";

	/**
	 * Posts the email and encrypted password as JSON to the URL in R.string.firebase_gen_token,
	 * takes the FBToken from the reply, saves it and signs in with it. On success, an account with
	 * no email gets the local user pushed, the display name set and an email credential linked; an
	 * account with an email gets a non-null Facebook token linked instead. Any exception before
	 * sign-in, such as a failed request or unreadable reply, falls back to
	 * acctFragment.setupFacebookLoginMerge().
	 */
	public static void handleFireBaseAuth(final String email, final String password, final String displayName, AccessToken accessToken, final AccountFragment acctFragment) {
		try {
			String url = Singleton.getInstance().getContext().getResources().getString(R.string.firebase_gen_token);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Email", email);
			// The body carries the password encrypted by SecurityHelper, not plain text; the same
			// encryption is repeated below when the email credential is linked.
			String encryptedPwd = SecurityHelper.encryptData("ENCRYPTION_KEY_PLACEHOLDER", password, "ENCRYPTION_IV_PLACEHOLDER");
			jsonObject.put("Password1", encryptedPwd);
			ArrayList<Pair<String, String>> headers = new ArrayList<>();
			Pair<String, String> contentType = new Pair<>("Content-Type", "application/json; charset=utf-8");
			headers.add(contentType);
			// makePostRequest hands back the reply body directly, so this call waits on the
			// network before parsing can start.
			String result = APIRequest.makePostRequest(url, null, headers, jsonObject.toString());

			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(result);
			// findValue searches the whole JSON tree and takes the first FBToken field it meets,
			// so the token may sit at any depth of the reply.
			String token = mapper.convertValue(node.findValue("FBToken"), String.class);

			// Stored under FIREBASETOKEN so mergeFacebookWithEmail can later sign back in to this
			// same account with the same custom token.
			SharedPreferencesUtil.savePreferences("FIREBASETOKEN", token, Singleton.getInstance().getContext());

			FirebaseAuth.getInstance()
					.signInWithCustomToken(token)
					.addOnFailureListener(new OnFailureListener() {
											  @Override
											  public void onFailure(@NonNull Exception e) {
												  Crashlytics.logException(e);
											  }
										  }

					)
					.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
						@Override
						public void onComplete(@NonNull Task<AuthResult> task) {
							if (task.isSuccessful()) {

								// A null email sends the account down the first-time path: record
								// push, display name, then email link, where a failed link routes
								// the user to the Facebook merge flow.
								if (FirebaseAuth.getInstance().getCurrentUser().getEmail() == null) {
									// Pushed before the profile update and link, which run
									// asynchronously and are not awaited.
									initialUserPush();
									UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
											.setDisplayName(displayName).build();

									FirebaseAuth.getInstance().getCurrentUser().updateProfile(profileUpdates);
									try {
										String encryptedPwd = SecurityHelper.encryptData("ENCRYPTION_KEY_PLACEHOLDER", password, "ENCRYPTION_IV_PLACEHOLDER");
										FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(EmailAuthProvider.getCredential(email, encryptedPwd)).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
											@Override
											public void onComplete(@NonNull Task<AuthResult> task) {
												if (task.isSuccessful()) {
													acctFragment.closeActivity();

												} else {
													acctFragment.setupFacebookLoginMerge();
												}
											}
										});
									} catch (Exception e) {
										Crashlytics.logException(e);
										e.printStackTrace();
									}
								} else {
									// setProfilePicture runs whenever the Facebook link finishes,
									// whether it succeeded or not.
									if (accessToken != null) {
										FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(FacebookAuthProvider.getCredential(accessToken.getToken())).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
											@Override
											public void onComplete(@NonNull Task<AuthResult> task) {
												setProfilePicture();

											}
										});
									}
									if (acctFragment != null) {
										acctFragment.closeActivity();
									}
								}
								// Runs after both branches without waiting for the profile update
								// or credential links started above, which finish on their own
								// listeners.
								setupUser(acctFragment);
							} else {
								// Sign-in itself failed, so the fragment, when present, is
								// switched to the Facebook merge flow.
								if (acctFragment != null)
									acctFragment.setupFacebookLoginMerge();
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			if (acctFragment != null)
				acctFragment.setupFacebookLoginMerge();
		}
	}

	/**
	 * Replaces the whole users/<uid> node of the signed-in account with Singleton's user object;
	 * setValue overwrites any children already stored there, and a signed-in user is required.
	 */
	public static void initialUserPush() {
		FirebaseDatabase.getInstance().getReference(FireBaseUtil.USERS + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(Singleton.getInstance().getUser());

	}

	/**
	 * Attaches the user-record listener at most once: nothing happens when nobody is signed in or
	 * Singleton already holds a listener. Each snapshot of the record is copied into
	 * Singleton.updateUser, and an empty node triggers initialUserPush so the record gets created.
	 * The path uses Singleton.getLastUserId(), while the current user's uid is what is handed to
	 * setUserValueEventListener just before.
	 */
	public static void setupUser(AccountFragment fragment) {
		if (FirebaseAuth.getInstance().getCurrentUser() != null && Singleton.getInstance().getUserValueEventListener() == null) {
			Singleton.getInstance().setUserValueEventListener(new ValueEventListener() {
																  @Override
																  public void onDataChange(DataSnapshot dataSnapshot) {
																	  if (dataSnapshot.getValue() != null) {
																		  Singleton.getInstance().updateUser(dataSnapshot.getValue(User.class));


																	  } else {
																		  initialUserPush();
																	  }
																  }

																  // Cancellation is ignored; Singleton still holds the
																  // listener, so later setupUser calls will not attach
																  // another one.
																  @Override
																  public void onCancelled(DatabaseError databaseError) {

																  }
															  }, FirebaseAuth.getInstance().getCurrentUser().getUid()
			);
			setProfilePicture();
			FirebaseDatabase.getInstance().getReference(FireBaseUtil.USERS + "/" + Singleton.getInstance().getLastUserId()).addValueEventListener(Singleton.getInstance().getUserValueEventListener());
		}
	}


	/**
	 * Writes a ChatMessage stamped with the current user's name, uid and picture, then updates
	 * counters. With isForm, fragments/<programId>/<origFragmentId>/messageCount goes up by one;
	 * otherwise messages/<programId>/<origFragmentId>/<iD>/replyCount does. Both cases then
	 * decrement fragments/<programId>/<origFragmentId>/totalReplies, and
	 * sources/<origSourceId>/current/totalReplies when a source id is given.
	 */
	public static void sendMessage(DatabaseReference ref, final String iD, String text, final String programId, final String origSourceId, String origFragmentId, boolean isForm) {

		// push().getKey() only creates a unique, time-ordered key on the device; nothing is
		// written until setValue below.
		String key = ref.push().getKey();
		ChatMessage chatMessage = new ChatMessage(text,
				FirebaseAuth.getInstance().getCurrentUser().getDisplayName(), key,
				FirebaseAuth.getInstance().getCurrentUser().getUid(),
				ChatUtil.getProfilePicture()
		);
		ref.child(chatMessage.getId()).setValue(chatMessage);
		if (isForm) {
			incrementCounter(FirebaseDatabase.getInstance().getReference("/" + FireBaseUtil.FRAGMENTS + "/" + programId), origFragmentId, 7);
		} else {
			incrementCounter(FirebaseDatabase.getInstance().getReference("/" + FireBaseUtil.MESSAGES + "/" + programId + "/" + origFragmentId), iD, 8);
		}
		decrementCounter(FirebaseDatabase.getInstance().getReference("/" + FireBaseUtil.FRAGMENTS + "/" + programId), origFragmentId, 9);
		// A null or empty source id skips the source counter entirely.
		if (origSourceId != null && origSourceId.length() > 0) {
			decrementCounter(FirebaseDatabase.getInstance().getReference("/" + FireBaseUtil.SOURCES), origSourceId + "/" + CURRENT, 9);
		}
	}


	/**
	 * Adds one to the integer at <ref>/<iD><getType(type)> inside a transaction, so concurrent
	 * writers do not lose updates; a missing node starts at 1. For example iD "abc" with type 8
	 * targets abc/replyCount. A code unknown to getType adds no suffix, so <ref>/<iD> itself is
	 * counted. The outcome is not checked, as onComplete does nothing.
	 */
	public static void incrementCounter(Query ref, String iD, int type) {
		ref.getRef().child(iD + getType(type)).runTransaction(new Transaction.Handler() {
			@Override
			public Transaction.Result doTransaction(MutableData mutableData) {
				// getValue returns null when the node does not exist yet, which selects the
				// starting value below.
				Integer value = mutableData.getValue(Integer.class);

				try {
					if (value == null) {
						mutableData.setValue(1);


					} else {
						// Pre-increment stores the new value: 4 becomes 5.
						mutableData.setValue(++value);


					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The handler may be rerun with fresher data before commit, so it derives
				// everything from mutableData alone.
				return Transaction.success(mutableData);
			}

			@Override
			public void onComplete(DatabaseError databaseError, boolean committed,
								   DataSnapshot currentData) {
				//This method will be called once with the results of the transaction.
			}
		});
	}

	/**
	 * Mirror of incrementCounter with no floor at zero: a missing node becomes -1 and a stored 0
	 * becomes -1, so values can go negative.
	 */
	public static void decrementCounter(Query ref, String iD, int type) {
		ref.getRef().child(iD + getType(type)).runTransaction(new Transaction.Handler() {
			@Override
			public Transaction.Result doTransaction(MutableData mutableData) {
				Integer value = mutableData.getValue(Integer.class);
				if (value == null) {
					mutableData.setValue(-1);

				} else {
					mutableData.setValue(--value);
				}
				return Transaction.success(mutableData);
			}

			@Override
			public void onComplete(DatabaseError databaseError, boolean committed,
								   DataSnapshot currentData) {
				//This method will be called once with the results of the transaction.
			}
		});
	}

	/**
	 * Maps a counter code to a path suffix with a leading slash, for appending to an id: 1 like, 2
	 * love, 3 laugh, 4 wow, 5 sad, 6 angry, 7 messageCount, 8 replyCount, 9 totalReplies, 10
	 * blockedCount, -1 reportCount. Any other code gives an empty string.
	 */
	public static String getType(int type) {
		String value = "";
		switch (type) {
			case 6:
				value = "/angry";
				break;
			case 5:
				value = "/sad";
				break;
			case 2:
				value = "/love";
				break;
			case 3:
				value = "/laugh";
				break;
			case 4:
				value = "/wow";
				break;
			case 1:
				value = "/like";
				break;
			case 7:
				value = "/messageCount";

				break;
			case 8:
				value = "/replyCount";
				break;
			case 9:
				value = "/totalReplies";
				break;
			case 10:
				value = "/blockedCount";
				break;
			case -1:
				value = "/reportCount";
				break;
		}
		return value;
	}

	/**
	 * Same codes and names as getType but without the slash, for use as a bare child key; the two
	 * switches must be kept in step.
	 */
	public static String getTypeReference(int type) {
		String value = "";
		switch (type) {
			case 6:
				value = "angry";
				break;
			case 5:
				value = "sad";
				break;
			case 2:
				value = "love";
				break;
			case 3:
				value = "laugh";
				break;
			case 4:
				value = "wow";
				break;
			case 1:
				value = "like";
				break;
			case 7:
				value = "messageCount";
				break;
			case 8:
				value = "replyCount";
				break;
			case 9:
				value = "totalReplies";
				break;
			case 10:
				value = "blockedCount";
				break;
			case -1:
				value = "reportCount";
				break;
		}
		return value;
	}


	/**
	 * First signs in with the given credential and reads that account's users record. Then, on a
	 * second worker, it copies the record into Singleton, deletes that record and account, signs
	 * back in with the saved custom token, links the credential to it and writes the Singleton
	 * user there, closing frag once that write finishes. The record must be read before deletion,
	 * and the token sign-in is awaited before linking so getCurrentUser() returns the restored
	 * account.
	 */
	public static void mergeFacebookWithEmail(final AuthCredential credential, final LoginFragment frag) {
		ThreadPoolManager.getInstance().ScheduleWorker(
				new Runnable() {
					@Override
					public void run() {
						FirebaseAuth auth = FirebaseAuth.getInstance();
						FirebaseUser oldLogin = auth.getCurrentUser();

						try {
							// Tasks.await blocks until sign-in completes; an ExecutionException or
							// InterruptedException ends the merge silently, with no call back to
							// frag.
							final FirebaseUser currentUser = Tasks.await(auth.signInWithCredential(credential)).getUser();
							FirebaseDatabase.getInstance().getReference(FireBaseUtil.USERS + "/" + currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
								@Override
								public void onDataChange(final DataSnapshot dataSnapshot) {
									if (dataSnapshot != null) {
										// Database callbacks arrive on the main thread, where
										// Tasks.await may not be used, so the remaining steps run
										// on a worker.
										ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
											@Override
											public void run() {
												Singleton.getInstance().updateUser(dataSnapshot.getValue(User.class));
												// Clearing the stored listener with an empty id lets
												// a later setupUser attach a fresh one.
												Singleton.getInstance().setUserValueEventListener(null, "");
												// Removes the record of the account signed in with
												// the credential, whose data has just been copied
												// into Singleton.
												FirebaseDatabase.getInstance().getReference(FireBaseUtil.USERS + "/" + currentUser.getUid()).removeValue();
												try {

													currentUser.delete();

													String token = SharedPreferencesUtil.loadPreferenceString("FIREBASETOKEN", Singleton.getInstance().getContext());
													Tasks.await(FirebaseAuth.getInstance()
															.signInWithCustomToken(token));

													FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
														@Override
														public void onComplete(@NonNull Task<AuthResult> task) {
															setProfilePicture();

														}
													});
													// Written under the restored account's uid;
													// onComplete fires on success or failure, so frag
													// closes either way.
													FirebaseDatabase.getInstance().getReference(FireBaseUtil.USERS + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(Singleton.getInstance().getUser()).addOnCompleteListener(new OnCompleteListener<Void>() {
														@Override
														public void onComplete(@NonNull Task<Void> task) {
															frag.closeActivity();
														}
													});
												} catch (Exception e) {

													e.printStackTrace();

												}


											}
										});


									}
								}

								@Override
								public void onCancelled(DatabaseError databaseError) {

								}
							});
						} catch (ExecutionException e) {

						} catch (InterruptedException e) {


						} catch (Exception e) {
							e.printStackTrace();
						}
					}


				}
		);
	}


	/**
	 * When a Facebook profile is loaded, sets the signed-in Firebase user's photo to its 70x70
	 * picture URI; otherwise it does nothing.
	 */
	public static void setProfilePicture() {
		if (Profile.getCurrentProfile() != null) {
			UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
					.setPhotoUri(Profile.getCurrentProfile().getProfilePictureUri(70, 70)).build();

			FirebaseAuth.getInstance().getCurrentUser().updateProfile(profileUpdates);
		}
	}
}

/*
 * Runs a quiz one question per page. It parses the survey JSON passed in the arguments and blocks
 * entry with an alert when the current time falls outside the survey's start and end window. It
 * then restores this user's locally saved answers and steps through the questions with Next and
 * Previous, adding points when a correct option is confirmed. The shared state is `currentPage`,
 * `ElementsList`, `ScoreCount` and the `parent` payload: `buildQuizPostData` fills `parent` before
 * the submit callbacks add `SyncFlag` and append it to `QuizResponses.json`. Per-question answers
 * are kept in `quizdata.json` so a later visit can resume.
 */
package com.valdatix.quiz;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatix.apptask.PostDataToServerTask;
import com.valdatix.customlisteners.DataResponseListener;
import com.valdatix.fragments.MenuActivity;
import com.valdatix.fragments.MenuClickListener;
import com.valdatix.fragments.MenuTileFragment;
import com.valdatix.models.QuizModel.SurveysList;
import com.valdatix.models.QuizModel.SurveysList.SurveyElementsList;
import com.valdatix.models.QuizModel.SurveysList.SurveyElementsList.ElementsList;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.BaseFragment;
import com.valdatix.sacpcmp.MainFragmentsContainerActivity;
import com.valdatix.sacpcmp.R;
import com.valdatix.sacpcmp.writeRegistrationData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Client;
import utils.CustomFont;
import utils.NetworkCheck;
import utils.Theme;

public class QuizFragment extends BaseFragment {
	/**
	 * Produces the single-question page handed to every new `QuizAdapter`.
	 */
	Paginator p = new Paginator();
	/**
	 * Index of the last question rather than a count: with 5 questions it is 4, so `currentPage ==
	 * totalPages` marks the final page.
	 */
	private int totalPages = 0;
	/**
	 * Index into `ElementsList` for the page on screen; set to -1 while the disclaimer page is
	 * shown, and every `ElementsList.get(currentPage)` call is guarded or reached only when it is
	 * 0 or more.
	 */
	private int currentPage = 0;
	Button nextBtn, prevBtn, btnCurrect, btnExit;
	LinearLayout sponsor_banner;
	RelativeLayout lay_allbtns;
	ImageButton back,btnToMenuLanding,btn_LCM,home;
	RecyclerView recycler_quiz;
	String EventKey = null;
	/**
	 * Questions in sorted order, taken from the parsed survey; stays null when no survey model was
	 * parsed.
	 */
	ArrayList<SurveyElementsList> ElementsList = null;
	/**
	 * Running point total, increased by `getScore` and by the answer-restore loop in
	 * `onCreateView`.
	 */
	int ScoreCount = 0;
	TextView txt_score = null, txt_questionCounter;
	Theme thm;
	String PreviousLable = "Previous";
	String NextLable = "Next";
	String CSU_ClientSurveyKEY = null;
	String SMA_SurveyMappingKEY = null;
	boolean ShowScoreAtEnd = false;
	boolean ShowWrongAnswer = false;
	boolean ShowPointsOnQuestion = false;
	/**
	 * Only the value 1 makes `setQuizScore` show the running score.
	 */
	int GradeAtQueOrQuiz = 0;
	String CSU_SubmitText = "Submit";
	String ConfirmButtonLabel = "Confirm";
	String Disclaimer = null;
	String CSU_ConfirmationText = null;
	String CSU_SuccessfulCompletionMessage = null;
	WebView txt_disclaimer = null;
	int PassingPoints = 0;
	String CSU_Title = "Quiz";
	/**
	 * Review mode, read from the `isAttempted` argument: navigation chrome stays visible,
	 * unanswered pages may be skipped, and the last page shows Exit instead of Submit.
	 */
	public boolean isAttempted = false;
	public boolean isDeclamer = false;
	/**
	 * Post payload filled by `buildQuizPostData`; the submit callbacks then add `SyncFlag` to this
	 * same object before it is saved locally.
	 */
	JSONObject parent = new JSONObject();

	public static QuizFragment newInstance() {
		QuizFragment fragment = new QuizFragment();
		return fragment;
	}

	@Override
	public void onDestroyView() {
		// Puts back the host activity's banner and navigation buttons that `onCreateView` hid; on
		// tablets `btn_LCM` is left hidden.
		super.onDestroyView();
		try {
			if (sponsor_banner != null)
				sponsor_banner.setVisibility(View.VISIBLE);
			if (back != null)
				back.setVisibility(View.VISIBLE);
			if (btnToMenuLanding != null)
				btnToMenuLanding.setVisibility(View.VISIBLE);
			if (home != null)
				home.setVisibility(View.VISIBLE);
			if (lay_allbtns != null)
				lay_allbtns.setVisibility(View.VISIBLE);
			if (ApplicationClass.isTablet) {
				if (btn_LCM != null)
					btn_LCM.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Current UTC wall-clock time, read back in the default time zone
	private long getCurrentLong(SimpleDateFormat df) throws ParseException {
		// Example: on a device at UTC+2 with 10:00 UTC, the string holds 10:00 and is parsed back
		// as 10:00 local time, which matches the start and end strings parsed by the same
		// formatter in the default zone.
		Date CurrDate = new Date(System.currentTimeMillis());
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		String CurrDateStr = df.format(CurrDate);
		// Restores the default zone so the caller's formatter parses in local time again after
		// this call.
		df.setTimeZone(TimeZone.getDefault());
		return df.parse(CurrDateStr).getTime();
	}

	onQuizItemsActionListeners listeners = new onQuizItemsActionListeners() {

		@Override
		public void setVisibilityOfCurrectAnsButton(boolean isVisible) {
			// Redraws the current question by installing a fresh adapter for the same page.
			recycler_quiz.setAdapter(new QuizAdapter(getActivity(), p.generatePage(currentPage), listeners, ShowPointsOnQuestion,isAttempted));
		}

		@Override
		public void getQuizCurrectAnswer(final int points) {
			
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Default header; it is replaced by the survey title once the model is parsed.
		mainFragmentActivity.setHeaderLabel("Quiz");
		EventKey = ApplicationClass.getInstance().getCurrentEventKey();
		thm = Theme.getInstance(getActivity(), EventKey);
		final View quizView = inflater.inflate(R.layout.fragment_quiz, container, false);
		txt_questionCounter = (TextView) quizView.findViewById(R.id.txt_questionCounter);
		// These views belong to the host activity, not this layout; they are hidden for the quiz
		// and restored in `onDestroyView`.
		sponsor_banner = (LinearLayout) getActivity().findViewById(R.id.sponsor_banner);
		lay_allbtns = (RelativeLayout) getActivity().findViewById(R.id.lay_allbtns);
		back = (ImageButton) getActivity().findViewById(R.id.back);
		btnToMenuLanding = (ImageButton) getActivity().findViewById(R.id.btnToMenuLanding);
		if(ApplicationClass.isTablet){
			btn_LCM = (ImageButton) getActivity().findViewById(R.id.btn_LCM);
			if(btn_LCM!=null)
				btn_LCM.setVisibility(View.GONE);
		}
		 home = (ImageButton) getActivity().findViewById(R.id.home);
		sponsor_banner.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		btnToMenuLanding.setVisibility(View.GONE);
		home.setVisibility(View.GONE);
		lay_allbtns.setVisibility(View.GONE);
		nextBtn = (Button) quizView.findViewById(R.id.nextBtn);
		prevBtn = (Button) quizView.findViewById(R.id.prevBtn);
		btnCurrect = (Button) quizView.findViewById(R.id.btnCurrect);
		btnExit = (Button) quizView.findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mainFragmentActivity.popFragments();
			}
		});
		txt_score = (TextView) quizView.findViewById(R.id.txt_score);
		// `getArguments()` must be set by the caller, since it is read here without a null check.
		SMA_SurveyMappingKEY = getArguments().getString("SMA_SurveyMappingKEY");
		CSU_ClientSurveyKEY = getArguments().getString("CSU_ClientSurveyKEY");
		String quizData = getArguments().getString("QuizData");
		Gson gson = new GsonBuilder().create();
		// Gson returns null for a null or empty string, and a null model skips both the window
		// check and the quiz setup below.
		SurveysList SurveyModel = gson.fromJson(quizData, SurveysList.class);
		isAttempted = getArguments().getBoolean("isAttempted",false);
		// In review mode the navigation chrome stays visible so the user can leave freely.
		if(isAttempted){
			back.setVisibility(View.VISIBLE);
			home.setVisibility(View.VISIBLE);
			lay_allbtns.setVisibility(View.VISIBLE);
			btnToMenuLanding.setVisibility(View.VISIBLE);
		}
		boolean isDialogShowed = false;
		if (SurveyModel != null) {
			// Passing null resets the JVM default zone to the system zone, so the parsing below
			// and `getCurrentLong` use it.
			TimeZone.setDefault(null);
			String StartDateTimeUTC = SurveyModel.getStartDateTimeUTC();
			String EndDateTimeUTC = SurveyModel.getEndDateTimeUTC();
			// Four cases: no window, both bounds, start only, end only; a window with neither
			// bound opens the quiz directly.
			if (TextUtils.isEmpty(StartDateTimeUTC) && TextUtils.isEmpty(EndDateTimeUTC)) {
				isDialogShowed = false;
			} else if (!TextUtils.isEmpty(StartDateTimeUTC) && !TextUtils.isEmpty(EndDateTimeUTC)) {
				// `kk` reads hours 1 to 24, so the strings are expected in that form.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				try {
					Date SrtartDate = df.parse(StartDateTimeUTC);
					long startlong = SrtartDate.getTime();
					long endlong = df.parse(EndDateTimeUTC).getTime();
					long currlong = getCurrentLong(df);
					// Example: start 09:00, end 17:00, now 18:00 gives `currlong > endlong`, which
					// selects the closed message below.
					if (startlong > currlong || currlong > endlong) {
						String Message = SurveyModel.getCSU_Name() + " is not activated yet, Please visit after sometime";
						if (startlong > currlong) {
							// A non-empty custom pre-survey message wins; otherwise the message
							// names the start day in `MM/dd/yyyy` form.
							if (SurveyModel.getPreSurveyMessage().length() > 0)
								Message = SurveyModel.getPreSurveyMessage();
							else {
								SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
								Message = SurveyModel.getCSU_Name() + " is not open yet, it will be available after " + sdf.format(SrtartDate);
							}
						} else if (currlong > endlong) {
							if (SurveyModel.getSurveyClosedMessage().length() > 0)
								Message = SurveyModel.getSurveyClosedMessage();
							else
								Message = SurveyModel.getCSU_Name() + " is already over";
						}
						// Passing false makes the dialog's OK button pop this fragment; returning
						// here leaves every button without a click listener.
						showDialog(Message, false);
						return quizView;
					} else {
						isDialogShowed = false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (!TextUtils.isEmpty(StartDateTimeUTC)) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				try {
					Date SrtartDate = df.parse(StartDateTimeUTC);
					long currlong = getCurrentLong(df);
					if (SrtartDate.getTime() > currlong) {

						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
						String Message = null;
						if (SurveyModel.getPreSurveyMessage().length() > 0)
							Message = SurveyModel.getPreSurveyMessage();
						else
							Message = SurveyModel.getCSU_Name() + " is not open yet, it will be available after " + sdf.format(SrtartDate);
						showDialog(Message, false);
						return quizView;
					} else {
						isDialogShowed = false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if (!TextUtils.isEmpty(EndDateTimeUTC)) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				try {
					Date EndDate = df.parse(EndDateTimeUTC);
					long currlong = getCurrentLong(df);
					if (currlong > EndDate.getTime()) {
						String Message = null;
						if (SurveyModel.getSurveyClosedMessage().length() > 0)
							Message = SurveyModel.getSurveyClosedMessage();
						else
							Message = SurveyModel.getCSU_Name() + " is already over";
						showDialog(Message, false);
						return quizView;
					} else {
						isDialogShowed = false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		if (!isDialogShowed && SurveyModel != null) {
			if (!TextUtils.isEmpty(SurveyModel.getCSU_Title())) {
				mainFragmentActivity.setHeaderLabel(SurveyModel.getCSU_Title());
				CSU_Title = SurveyModel.getCSU_Title();
			}
			if (!TextUtils.isEmpty(SurveyModel.getCSU_NextText())) {
				NextLable = SurveyModel.getCSU_NextText();
				nextBtn.setText(SurveyModel.getCSU_NextText());
			}
			if (!TextUtils.isEmpty(SurveyModel.getCSU_PreviousText())) {
				PreviousLable = SurveyModel.getCSU_PreviousText();
				prevBtn.setText(SurveyModel.getCSU_PreviousText());
			}
			ShowScoreAtEnd = SurveyModel.isShowScoreAtEnd();
			ShowWrongAnswer = SurveyModel.isShowWrongAnswer();
			ShowPointsOnQuestion = SurveyModel.isShowPointsOnQuestion();
			GradeAtQueOrQuiz = SurveyModel.getGradeAtQueOrQuiz();
			CSU_SubmitText = SurveyModel.getCSU_SubmitText();
			ConfirmButtonLabel = SurveyModel.getConfirmButtonLabel();
			Disclaimer = SurveyModel.getDisclaimer();
			// Empty confirmation and completion texts fall back to built-in wording.
			CSU_ConfirmationText = TextUtils.isEmpty(SurveyModel.getCSU_ConfirmationText()) ? "You are about to submit your final responses. Once submitted, no changes can be made." : SurveyModel.getCSU_ConfirmationText();
			CSU_SuccessfulCompletionMessage = TextUtils.isEmpty(SurveyModel.getCSU_SuccessfulCompletionMessage()) ? "You have successfully submitted your quiz. Thank you for your valuable feedback." : SurveyModel.getCSU_SuccessfulCompletionMessage();
			PassingPoints = SurveyModel.getPassingPoints();
			ElementsList = SurveyModel.getElementList();
			// Sorts by the questions' natural order, which fixes the page order for paging,
			// scoring and posting.
			Collections.sort(ElementsList);
			// An empty list gives -1 here.
			totalPages = ElementsList.size() - 1;
		}
		
		// Restore answers saved locally for this user
		if (!isAttempted && new File(getActivity().getFilesDir().getAbsolutePath() + "/" + ApplicationClass.getInstance().getCurrentEventKey() + "/quizdata.json").exists()) {
			// The file holds an object keyed by survey key; each value is an array of
			// `{QuestionKey, UserProfileKey, AnswerKey}` entries written by
			// `saveDataToFileSystem`.
			StringBuilder sb = NetworkCheck.getStringFromJsonFile(getActivity(), ApplicationClass.getInstance().getCurrentEventKey(), "quizdata");
			String str = sb.toString();
			Log.i("Data===", str);
			try {
				if (CSU_ClientSurveyKEY != null) {
					JSONObject jobj = new JSONObject(sb.toString());
					if (!jobj.isNull(CSU_ClientSurveyKEY)) {
						JSONArray jrray = jobj.getJSONArray(CSU_ClientSurveyKEY);
						String UserProfileKey = writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey);
						for (int i = 0; i < jrray.length(); i++) {
							// Only entries for the current member profile are restored; the key
							// comparisons here are case-insensitive.
							if (jrray.getJSONObject(i).getString("UserProfileKey").equalsIgnoreCase(UserProfileKey)) {
								for (SurveyElementsList model : ElementsList) {
									if (model.getSEL_SurveyElementKEY().equalsIgnoreCase(jrray.getJSONObject(i).getString("QuestionKey"))) {
										model.setAttempted(true);
										// Flagging next-clicked stops `getScore` from adding these
										// points a second time when the user moves past the
										// question.
										model.setNextClicked(true);
										// An entry saved with nothing selected has no `AnswerKey`,
										// so the question is marked attempted but no option is
										// selected.
										if (!jrray.getJSONObject(i).isNull("AnswerKey")) {
											
											for (ElementsList option : model.getLists()) {
												if (option.getSEI_SurveyElementItemKEY().equalsIgnoreCase(jrray.getJSONObject(i).getString("AnswerKey"))) {
													option.setSelected(true);
													if (option.isCorrectAnswer()) {
														// Example: two restored correct answers worth 2 and
														// 3 points start `ScoreCount` at 5.
														ScoreCount += model.getPoints();
													}
													break;
												}
											}
										}
										break;
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		recycler_quiz = (RecyclerView) quizView.findViewById(R.id.recycler_quiz);
		recycler_quiz.setLayoutManager(new LinearLayoutManager(getActivity()));
		Theme thm = Theme.getInstance(getActivity(), EventKey);

		nextBtn.setTextColor(thm.getHeaderForeColor());
		prevBtn.setTextColor(thm.getHeaderForeColor());

		btnCurrect.setTextColor(thm.getHeaderForeColor());
		btnExit.setTextColor(thm.getHeaderForeColor());
		// `setBackground` needs API 16; older devices use the deprecated `setBackgroundDrawable`,
		// and each button gets its own drawable from the theme.
		if (Build.VERSION.SDK_INT > 15) {
			nextBtn.setBackground(thm.getGradientColorWithRound());
			btnExit.setBackground(thm.getGradientColorWithRound());
			prevBtn.setBackground(thm.getGradientColorWithRound());
			btnCurrect.setBackground(thm.getGradientColorWithRound());
		} else {
			nextBtn.setBackgroundDrawable(thm.getGradientColorWithRound());
			btnExit.setBackgroundDrawable(thm.getGradientColorWithRound());
			prevBtn.setBackgroundDrawable(thm.getGradientColorWithRound());
			btnCurrect.setBackgroundDrawable(thm.getGradientColorWithRound());

		}
		
		txt_disclaimer = (WebView) quizView.findViewById(R.id.txt_disclaimer);

		// Shows the disclaimer first, unless in review mode, with navigation visible so the user
		// can back out before starting.
		if (!isAttempted && NetworkCheck.nullCheck(Disclaimer)) {
			isDeclamer = true;
			back.setVisibility(View.VISIBLE);
			lay_allbtns.setVisibility(View.VISIBLE);
			home.setVisibility(View.VISIBLE);
			btnToMenuLanding.setVisibility(View.VISIBLE);
			prevBtn.setVisibility(View.GONE);
			txt_disclaimer.setVisibility(View.VISIBLE);
			txt_disclaimer.getSettings().setJavaScriptEnabled(true);
			// The HTML is wrapped by `CustomFont` before loading, and JavaScript is enabled for
			// it.
			txt_disclaimer.loadDataWithBaseURL("", CustomFont.getTypeFaceForWebviewRegular(Disclaimer), "text/html", "UTF-8", "null");
			// -1 marks the disclaimer page shown before the first question
			currentPage = -1;
		} else {
			// With no disclaimer the first question shows at page 0 at once.
			prevBtn.setEnabled(false);
			recycler_quiz.setAdapter(new QuizAdapter(getActivity(), p.generatePage(currentPage), listeners, ShowPointsOnQuestion,isAttempted));
			setQuizScore();
			toggleButtons();
		}

		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handles Next in order: require an answer, then take the confirm, submit,
				// start-from-disclaimer or advance path.
				btnCurrect.setVisibility(View.GONE);
				txt_disclaimer.setVisibility(View.GONE);
				if(!isAttempted){
					back.setVisibility(View.GONE);
					lay_allbtns.setVisibility(View.GONE);
					home.setVisibility(View.GONE);
					btnToMenuLanding.setVisibility(View.GONE);
				}
				
				recycler_quiz.setVisibility(View.VISIBLE);
				// Skipped on the disclaimer page, where -1 is not a valid index.
				if (currentPage >= 0)
					ElementsList.get(currentPage).setCurrectAnsButtonClicked(false);
				if(!isAttempted)
					isDeclamer = false;
				boolean isAnswered = false;
				if (currentPage >= 0) {
					for (SurveyElementsList.ElementsList surEle : ElementsList.get(currentPage).getLists()) {
						if (surEle.isSelected()) {
							isAnswered = true;
							break;
						}
					}
					// Outside review mode an unanswered question blocks moving on; in review mode
					// it may be skipped.
					if (!isAttempted && !isAnswered) {
						showAnswerSelectDialog();
						return;
					}
				}

				// The button's own label serves as state: it equals `ConfirmButtonLabel` only when
				// `toggleButtons` chose confirm mode for this page (compared case-insensitively).
				if (nextBtn.getText().toString().equalsIgnoreCase(ConfirmButtonLabel)) {
					// Marks the question as revealed so the redraw shows the correct answer;
					// `toggleButtons` then drops the confirm label because `isAttemptedIfWrongAns`
					// is now true.
					ElementsList.get(currentPage).setAttemptedIfWrongAns(true);
					ElementsList.get(currentPage).setAttempted(true);
					ElementsList.get(currentPage).setCurrectAnsButtonClicked(true);
					recycler_quiz.setAdapter(new QuizAdapter(getActivity(), p.generatePage(currentPage), listeners, ShowPointsOnQuestion,isAttempted));
					toggleButtons();
					// Points are added at most once per question; `setNextClicked(true)` below
					// closes that gate.
					if (!ElementsList.get(currentPage).isNextClicked()) {
						getScore();
					}
					ElementsList.get(currentPage).setNextClicked(true);
					if (currentPage == totalPages) {
						nextBtn.setText(CSU_SubmitText);
					}
				} else {
					// Last page: score it, save its answer, then ask for confirmation before
					// submitting.
					if (currentPage == totalPages) {

						if (!ElementsList.get(currentPage).isNextClicked()) {
							getScore();
						}
						saveDataToFileSystem();
						ElementsList.get(currentPage).setAttempted(true);
						ElementsList.get(currentPage).setNextClicked(true);

						final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						try {
							dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.setContentView(R.layout.dialog_box);
						dialog.setCancelable(true);
						Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
						okButton.setText("Yes");
						okButton.requestFocus();
						Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
						cancelButton.setText("No");
						TextView title = (TextView) dialog.findViewById(R.id.title);
						TextView message = (TextView) dialog.findViewById(R.id.message);
						title.setText("Submit Quiz?");
						title.setVisibility(View.GONE);
						message.setText(CSU_ConfirmationText);

						okButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Records the attempt date, builds the payload, then posts it when
								// online; every outcome saves the payload with `SyncFlag` and
								// opens the result screen.
								savesQuizAttempt();
								String postData = buildQuizPostData();
								if (NetworkCheck.checkNetworkConnection(getActivity())) {
									new PostDataToServerTask(getActivity(), ApplicationClass.PostQuiz, postData, new DataResponseListener() {
										@Override
										public void getResponseData(String result) {
											// Only a response equal to "true", ignoring case,
											// counts as synced; any other result, including null,
											// is stored with `SyncFlag` false.
											if (result != null && result.equalsIgnoreCase("true")) {
												try {
													parent.put("SyncFlag", true);
													WriteQuizResponseFileJsonFile(parent.toString());
												} catch (Exception e) {
													e.printStackTrace();
												}
												goToResultFragment();
											} else {
												try {
													parent.put("SyncFlag", false);
													WriteQuizResponseFileJsonFile(parent.toString());
												} catch (Exception e) {
													e.printStackTrace();
												}
												goToResultFragment();
											}
										}
									}).execute();
								} else {
									try {
										parent.put("SyncFlag", false);
										WriteQuizResponseFileJsonFile(parent.toString());
									} catch (Exception e) {
										e.printStackTrace();
									}
									goToResultFragment();
								}

								// Dismissed right after the task starts, before any server
								// response arrives.
								if (dialog != null)
									dialog.dismiss();
							}
						});
						cancelButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
						// Not shown once the activity is finishing.
						if (dialog != null && !getActivity().isFinishing())
							dialog.show();

					} else if (currentPage == -1) {
						// Leaving the disclaimer page starts the first question.
						currentPage = 0;
						recycler_quiz.setAdapter(new QuizAdapter(getActivity(), p.generatePage(currentPage), listeners, ShowPointsOnQuestion,isAttempted));
						toggleButtons();
					} else {
						// A middle page saves its answer locally before moving forward.
						saveDataToFileSystem();
						nextButtonAction();
					}
				}
				// Refreshes the score text after every path except the unanswered-question return.
				setQuizScore();
			}
		});

		prevBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clears the reveal flag so the page redraws without the correct answer if the
				// user comes back.
				if (currentPage >= 0)
					ElementsList.get(currentPage).setCurrectAnsButtonClicked(false);
				btnCurrect.setVisibility(View.GONE);
				if (currentPage == -1) {
					// From the disclaimer page, Previous leaves the quiz.
					mainFragmentActivity.popFragments();
				} else {
					currentPage = currentPage - 1;
					recycler_quiz.setAdapter(new QuizAdapter(getActivity(), p.generatePage(currentPage), listeners, ShowPointsOnQuestion,isAttempted));
					toggleButtons();
				}
			}
		});
		
		btnCurrect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reveals the correct answer for the current page without scoring or moving.
				ElementsList.get(currentPage).setAttemptedIfWrongAns(true);
				ElementsList.get(currentPage).setAttempted(true);
				recycler_quiz.setAdapter(new QuizAdapter(getActivity(), p.generatePage(currentPage), listeners, ShowPointsOnQuestion,isAttempted));
			}

		});

		return quizView;
	}

	/**
	 * Shows a 1-based position: page index 2 of 5 questions reads "3 of 5".
	 */
	public void setQuestionCounter(int counter) {
		txt_questionCounter.setVisibility(View.VISIBLE);
		txt_questionCounter.setText(counter + " of " + ElementsList.size());
	}

	/**
	 * Hands the final score, passing threshold and display options to the result screen and pushes
	 * it.
	 */
	public void goToResultFragment() {
		Fragment resyltFrag = QuizResultFragment.newInstance();
		Bundle bnd = new Bundle();
		bnd.putInt("TotalScore", ScoreCount);
		bnd.putInt("PassingPoints", PassingPoints);
		bnd.putBoolean("ShowScoreAtEnd", ShowScoreAtEnd);
		bnd.putString("CSU_SuccessfulCompletionMessage", CSU_SuccessfulCompletionMessage);
		bnd.putString("CSU_Title", CSU_Title);
		resyltFrag.setArguments(bnd);
		mainFragmentActivity.pushFragments(resyltFrag, true, true, false);
	}
	
	public void savesQuizAttempt(){
		// Records the attempt day, formatted `MM/dd/yyyy` in local time, against this member
		// profile and survey.
		String date = DateFormat.format("MM/dd/yyyy", System.currentTimeMillis()).toString();
		writeRegistrationData.saveQuizAttemptForEvent(getActivity(), EventKey, writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey), CSU_ClientSurveyKEY, date);
	}

	/**
	 * Alert with a single OK button; `isMoveToMenu` true returns to the menu when the fragment was
	 * opened from it, while false just pops this fragment (every call in this file passes false).
	 */
	public void showDialog(String Message,final boolean isMoveToMenu) {
		final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(R.layout.dialog_box);
		dialog.setCancelable(true);
		Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
		okButton.setText("OK");
		okButton.requestFocus();
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		okButton.setTextColor(thm.getHeaderBackColor());
		
		cancelButton.setVisibility(View.GONE);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		title.setVisibility(View.VISIBLE);
		title.setText("Alert");
		message.setText(Message);

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isMoveToMenu){
					if(getArguments().getBoolean("FromMenu")){
						try {
						if (!ApplicationClass.isTablet) {
							Fragment fragment;
							// On phones the current stack entry is replaced by the tile or list
							// menu, depending on the host's setting.
							if (MainFragmentsContainerActivity.mActivity.isTile()) {
								fragment = new MenuTileFragment();
							} else {
								fragment = new MenuActivity();
							}
							MainFragmentsContainerActivity.mActivity.mStacks.pop();
							MainFragmentsContainerActivity.mActivity.pushFragments(fragment, true, true, false);
						} else {
							// On tablets the stored menu type and position are dispatched again
							// through `MenuClickListener`.
							MenuClickListener mobje = new MenuClickListener(getActivity(), MainFragmentsContainerActivity.mActivity.getMenuList(), EventKey);
							mobje.handleMenuClicked(((ApplicationClass) getActivity().getApplicationContext()).getMenuType(),
									((ApplicationClass) getActivity().getApplicationContext()).getMenuposition(),null);
						}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				} else {
					MainFragmentsContainerActivity.mActivity.popFragments();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shown when Next is pressed on a question with no option selected; OK only closes it.
	 */
	public void showAnswerSelectDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(R.layout.dialog_box);
		dialog.setCancelable(true);
		Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
		okButton.setText("OK");
		okButton.requestFocus();
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		okButton.setTextColor(thm.getHeaderBackColor());
		cancelButton.setVisibility(View.GONE);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		title.setVisibility(View.VISIBLE);
		title.setText("Alert");
		message.setText("Please select one of answer before confirming.");

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v1) {

				if (dialog != null)
					dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the correct answer text; pressing OK advances through `nextButtonAction`, so it must
	 * only be shown on a page before the last.
	 */
	public void showWrongAnswerDialog(String Answer) {
		final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(R.layout.dialog_box);
		dialog.setCancelable(true);
		Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
		okButton.setText("Ok");
		okButton.requestFocus();
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		cancelButton.setText("Cancel");
		cancelButton.setVisibility(View.GONE);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		title.setText("Incorrect answer");
		message.setText("Correct answer is : " + Answer);

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v1) {

				nextButtonAction();

				if (dialog != null)
					dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		if (dialog != null && !getActivity().isFinishing())
			dialog.show();
	}
	
	/**
	 * Shows the final score; OK pops this fragment.
	 */
	public void showScoreDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(R.layout.dialog_box);
		dialog.setCancelable(true);
		Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
		okButton.setText("Ok");
		okButton.requestFocus();
		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
		cancelButton.setText("Cancel");
		cancelButton.setVisibility(View.GONE);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		title.setText("Result");
		message.setText("Quiz submitted Successfully. \n You have Scored : " + ScoreCount);

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v1) {
				mainFragmentActivity.popFragments();
				if (dialog != null)
					dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		if (dialog != null && !getActivity().isFinishing())
			dialog.show();
	}

	/**
	 * Scores the current question once, flags it answered, then moves forward one page. The caller
	 * must ensure `currentPage` is below `totalPages`, or the next `get` goes past the list.
	 */
	public void nextButtonAction() {
		if (!ElementsList.get(currentPage).isNextClicked()) {
			getScore();
		}
		ElementsList.get(currentPage).setAttempted(true);
		ElementsList.get(currentPage).setNextClicked(true);
		this.currentPage++;
		recycler_quiz.setAdapter(new QuizAdapter(getActivity(), p.generatePage(currentPage), listeners, ShowPointsOnQuestion,isAttempted));
		toggleButtons();
	}

	/**
	 * Wraps the question at `currentPage` in a one-item list, or returns an empty list when there
	 * are no questions; a negative index throws.
	 */
	public class Paginator {
		public ArrayList<SurveyElementsList> generatePage(int currentPage) {
			ArrayList<SurveyElementsList> pageData = new ArrayList<SurveyElementsList>();
			if (ElementsList != null && ElementsList.size() > 0)
				pageData.add(ElementsList.get(currentPage));
			return pageData;
		}
	}

	/**
	 * Selects the option whose key matches the entry's value on the question whose key matches the
	 * entry's key; only the first case-insensitive match is used.
	 */
	public void setupQuizQuitEvent(Map.Entry<String, String> mp) {
		for (SurveyElementsList model : ElementsList) {
			if (model.getSEL_SurveyElementKEY().equalsIgnoreCase(mp.getKey())) {
				for (ElementsList option : model.getLists()) {
					if (option.getSEI_SurveyElementItemKEY().equalsIgnoreCase(mp.getValue())) {
						option.setSelected(true);
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Adds the current question's full points only when its selected option is correct. Example: 4
	 * points and a correct selection add 4, while a wrong selection adds nothing.
	 */
	public void getScore() {
		 SurveyElementsList.ElementsList ele = getSelectedCorrectAnswer();
		if (ele != null) {
			ScoreCount = ScoreCount + ElementsList.get(currentPage).getPoints();
		}
	}

	/**
	 * Hidden unless grading mode is 1.
	 */
	public void setQuizScore() {
		txt_score.setVisibility(View.GONE);
		if (GradeAtQueOrQuiz == 1) {
			txt_score.setVisibility(View.VISIBLE);
			txt_score.setText("Your Total Score: " + ScoreCount);
		}
	}

	// Returns the correct option when it was selected, otherwise null
	public ElementsList getSelectedCorrectAnswer() {
		boolean isCurrectAnswer = false;
		ElementsList CurrectObj = null;
		// Requires a valid `currentPage`, since `get(0)` throws on the empty page.
		SurveyElementsList elementsList = p.generatePage(currentPage).get(0);
		for (ElementsList option : elementsList.getLists()) {
			// Remembers the most recent correct option seen; the loop stops at the first option
			// that is both selected and correct.
			if (option.isCorrectAnswer()) {
				CurrectObj = option;
			}
			if (option.isSelected() && option.isCorrectAnswer()) {
				isCurrectAnswer = true;
				break;
			}
		}
		// Example: A is correct but unselected and B is wrong and selected, so `CurrectObj` ends
		// as A with the flag false, and null is returned.
		if (!isCurrectAnswer) {
			CurrectObj = null;
		}

		return CurrectObj;
	}

	/**
	 * Adds the current question's answer to `quizdata.json` for this user; an entry already saved
	 * for the same user and question is left as is. It reads the whole file, merges, then rewrites
	 * it in full.
	 */
	public void saveDataToFileSystem() {
		try {
			File file = new File(getActivity().getFilesDir().getAbsolutePath() + "/" + EventKey + "/quizdata.json");

			if (!file.exists()) {
				file.createNewFile();
			}
			JSONObject jobj = new JSONObject();
			JSONArray jrray = new JSONArray();
			StringBuilder sb = NetworkCheck.getStringFromJsonFile(getActivity(), EventKey, "quizdata");
			SurveyElementsList elementsList = p.generatePage(currentPage).get(0);
			// With an empty file a fresh object gets a one-entry array for this survey.
			if (sb == null || sb.toString().length() <= 0) {
				JSONObject data = new JSONObject();
				data.put("QuestionKey", elementsList.getSEL_SurveyElementKEY());
				data.put("UserProfileKey", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey));
				for (ElementsList option : elementsList.getLists()) {
					if (option.isSelected()) {
						data.put("AnswerKey", option.getSEI_SurveyElementItemKEY());
						break;
					}
				}
				jrray.put(jrray.length(), data);
			} else {
				if (CSU_ClientSurveyKEY != null) {
					jobj = new JSONObject(sb.toString());
					if (!jobj.isNull(CSU_ClientSurveyKEY)) {
						jrray = jobj.getJSONArray(CSU_ClientSurveyKEY);
						boolean isSaved = false;
						String UserProfileKey = writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey);
						for (int i = 0; i < jrray.length(); i++) {
							if (jrray.getJSONObject(i).getString("UserProfileKey").equalsIgnoreCase(UserProfileKey) && jrray.getJSONObject(i).getString("QuestionKey").equalsIgnoreCase(elementsList.getSEL_SurveyElementKEY())) {
								isSaved = true;
								break;
							}
						}
						if (!isSaved) {
							JSONObject data = new JSONObject();
							data.put("QuestionKey", elementsList.getSEL_SurveyElementKEY());
							data.put("UserProfileKey", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey));
							for (ElementsList option : elementsList.getLists()) {
								if (option.isSelected()) {
									data.put("AnswerKey", option.getSEI_SurveyElementItemKEY());
									break;
								}
							}
							jrray.put(jrray.length(), data);
						}
					} else {
						JSONObject data = new JSONObject();
						data.put("QuestionKey", elementsList.getSEL_SurveyElementKEY());
						data.put("UserProfileKey", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey));
						for (ElementsList option : elementsList.getLists()) {
							if (option.isSelected()) {
								data.put("AnswerKey", option.getSEI_SurveyElementItemKEY());
								break;
							}
						}
						jrray.put(jrray.length(), data);
					}
				}
			}
			jobj.put(CSU_ClientSurveyKEY, jrray);
			// Passing false truncates the file, so the merged object replaces the previous
			// content.
			FileOutputStream fileOutputStream = new FileOutputStream(file, false);
			fileOutputStream.write(jobj.toString().getBytes());
			Log.i("Saved Data==============", jobj.toString());
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps `QuizResponses.json` as a JSON array of submitted payloads and appends this one. An
	 * `ArrayList` of `JSONObject`s prints as `[{...}, {...}]`, which is valid JSON.
	 */
	private void WriteQuizResponseFileJsonFile(String string) { 
		ArrayList<JSONObject> PreviousSurveyObject = new ArrayList<>();
		try {
			JSONArray PreviousArrayjobj;
			JSONObject SurveyResponseStringObject = new JSONObject(string);
			// If this folder does not exist, opening the stream throws `FileNotFoundException`,
			// which is caught below, and nothing is written.
			String path = getActivity().getFilesDir()+"/"+EventKey;
			File f = new File(path,"QuizResponses.json");
			
			
			if (!f.exists()) {
				FileOutputStream fos_survey_response_json =  new FileOutputStream(f);
				try {
					PreviousSurveyObject.add(SurveyResponseStringObject);

					fos_survey_response_json.write(PreviousSurveyObject.toString().getBytes());
					fos_survey_response_json.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// The previous content is read before the stream below truncates the file.
				StringBuilder PreviousJsonResponseString = NetworkCheck.getStringFromJsonFile(getActivity(), EventKey,"QuizResponses");

				FileOutputStream fos_survey_response_json =  new FileOutputStream(f);
				if (PreviousJsonResponseString.length() != 0) {
					PreviousArrayjobj = new JSONArray(PreviousJsonResponseString.toString());
				} else {
					PreviousArrayjobj = new JSONArray();
				}
				if (PreviousArrayjobj.length() != 0) {
					for (int i = 0; i < PreviousArrayjobj.length(); i++) {
						PreviousSurveyObject.add(PreviousArrayjobj.getJSONObject(i));
					}
				}
				PreviousSurveyObject.add(new JSONObject(string));
				try {
					fos_survey_response_json.write(PreviousSurveyObject.toString().getBytes(), 0, PreviousSurveyObject.toString().getBytes().length);
					fos_survey_response_json.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills `parent` and returns it as a string, or returns null if anything throws. `Elements`
	 * holds one entry per question that has a selection; with an empty question list only
	 * `DeviceID` is set.
	 */
	public String buildQuizPostData() {
		String s = null;
		try {
			

			String device_id = Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);

			parent.put("DeviceID", device_id);
			JSONArray Elements = new JSONArray();
			for (SurveyElementsList element : ElementsList) {
				JSONObject Elements1 = new JSONObject();
				if (element.getLists() != null) {
					for (ElementsList item : element.getLists()) {
						if (item.isSelected()) {
							Elements1.put("SurveyElementItemKey", item.getSEI_SurveyElementItemKEY());
							Elements1.put("SurveyElementKey", element.getSEL_SurveyElementKEY());
							// `org.json` removes a key put with null, so these two keys are absent
							// from each element.
							Elements1.put("SurveyElementMatrixColumnKey", null);
							Elements1.put("SurveyElementMatrixRowKey", null);
							Elements1.put("SurveyElementTypeName", element.getLSE_SurveyElementTypeName());
							Elements.put(Elements1);
							break;
						}
					}
				}

				Client Cl = writeRegistrationData.getClientInfo(getActivity(), ApplicationClass.ClientKey);
				String SurveyorEmail = null;
				String SurveyorName = null;
				String SurveyorOrg = null;
				String SurveyorTitle = null;
				if(Cl!=null){
					try {
						SurveyorEmail = Cl.getSenderEmail();
						SurveyorName =  Cl.getSenderName();
						SurveyorOrg =Cl.getSenderCompany();
						SurveyorTitle = Cl.getTitle();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				parent.put("Elements", Elements);
				parent.put("SurveyMappingKEY", SMA_SurveyMappingKEY);
				parent.put("UserEmail", SurveyorEmail==null?"":SurveyorEmail);
				parent.put("UserName", SurveyorName==null?"":SurveyorName);
				parent.put("UserOrganization", SurveyorOrg==null?"":SurveyorOrg);
				parent.put("UserTitle", SurveyorTitle==null?"":SurveyorTitle);
				parent.put("ClientKey", ApplicationClass.ClientKey);

				// `UserProfileKey` is added only when the client registration check passes.
				if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey)) {
					parent.put("UserProfileKey", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey));
				}
			}
			s = parent.toString();
		} catch (Exception e) {

		}

		return s;
	}

	/**
	 * Resets both labels, then picks the Next label: Confirm while a wrong-answer reveal is still
	 * pending, otherwise Submit on the last page. Requires `currentPage` of 0 or more.
	 */
	private void toggleButtons() {
		prevBtn.setText(PreviousLable);
		nextBtn.setText(NextLable);
		prevBtn.setVisibility(currentPage == 0 ? View.GONE : View.VISIBLE);
		nextBtn.setVisibility(View.VISIBLE);
		btnExit.setVisibility(View.GONE);
		setQuestionCounter(currentPage + 1);
		// Example: `ShowWrongAnswer` is on and the question is neither confirmed nor passed, so
		// the label reads Confirm; after Confirm on the last page, the Submit branch applies.
		if (!isAttempted && ShowWrongAnswer && !ElementsList.get(currentPage).isAttemptedIfWrongAns() && !ElementsList.get(currentPage).isNextClicked()) {
			nextBtn.setText(ConfirmButtonLabel);
		} else if (currentPage == totalPages) {
			nextBtn.setEnabled(true);
			nextBtn.setText(CSU_SubmitText);
		}

		if (currentPage == totalPages) {
			nextBtn.setEnabled(true);
			// Review mode ends with Exit instead of Submit, since no new submission is made.
			if(isAttempted){
				nextBtn.setVisibility(View.GONE);
				btnExit.setVisibility(View.VISIBLE);
			}
			setQuizScore();
			prevBtn.setEnabled(currentPage > 0);
		} else if (currentPage == 0) {
			prevBtn.setEnabled(false);
			prevBtn.setVisibility(View.GONE);
			nextBtn.setEnabled(true);
		} else if (currentPage >= 1 && currentPage <= totalPages) {
			nextBtn.setEnabled(true);
			prevBtn.setEnabled(true);
		}
	}

}

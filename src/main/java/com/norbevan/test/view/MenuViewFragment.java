/*
 * Main menu screen whose tiles pop in one after another and then reveal progress bars, counters,
 * done marks and leaderboard info. onCreateView binds the views and collapses or hides them. Each
 * onResume refreshes the title, replays the staggered animation and schedules delayed Handler
 * posts that fill in the indicators. Click listeners are attached from startPassedAnimation, which
 * runs on every resume and from adsRemoved. The options menu holds a language item that opens a
 * dialog switching the app locale between Ukrainian and Russian.
 */
package com.norbevan.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.norbevan.test.MainActivity;
import com.norbevan.test.R;
import com.norbevan.test.Tools;
import com.norbevan.test.model.SimpleActionListener;
import com.norbevan.test.view.base.BaseFragment;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

import java.util.Locale;

public class MenuViewFragment extends BaseFragment {

	private View ticketsContainer;
	private View randomQuestionsContainer;
	private View examContainer;
	private View workOnExceptionsContainer;
	private View proAccountContainer;

	private View workOnExeptionsDoneImageView;

	private TextView exceptionsTextView;

	private TextView ticketsProgressTextView;

	private View ticketsProgressFrameLayout;

	private View ticketsDoneImageView;

	private TextView examProgressTextView;

	private View examProgressFrameLayout;

	private View examDoneImageView;

	private TextView signProgressTextView;

	private View signProgressFrameLayout;

	private View proAccountImageView;

	private View challengeContainer;

	private View challengeButton;

	private View resultTableButton;

	private TextView myChallengeBestResultTextView;

	private TextView myChallengeRankTextView;

	/**
	 * Array order sets the order in which tiles pop in, each one starting slightly after the
	 * previous.
	 */
	private View[] views;

	private float[] animStartPoint;

	private int language;

	private MenuItem localeButton;

	/**
	 * Base animation duration in milliseconds: each tile scales in over speed, and progress bars
	 * slide over speed * 3.
	 */
	int speed = 200;
	/**
	 * Divisor for the stagger between tiles: with speed 200, each tile starts 200 / 4 = 50 ms
	 * after the previous one.
	 */
	int startDelaySpeed = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.light_menu_layout, null);
		ticketsContainer = view.findViewById(R.id.ticketsContainer);
		randomQuestionsContainer = view
				.findViewById(R.id.randomQuestionsContainer);
		examContainer = view.findViewById(R.id.examContainer);
		workOnExceptionsContainer = view
				.findViewById(R.id.workOnExceptionsContainer);
		proAccountContainer = view.findViewById(R.id.proAccountContainer);
		workOnExeptionsDoneImageView = view
				.findViewById(R.id.workOnExeptionsDoneImageView);
		exceptionsTextView = (TextView) view
				.findViewById(R.id.exceptionsTextView);
		ticketsProgressTextView = (TextView) view
				.findViewById(R.id.ticketsProgressTextView);
		ticketsProgressFrameLayout = view
				.findViewById(R.id.ticketsProgressFrameLayout);
		ticketsDoneImageView = view.findViewById(R.id.ticketsDoneImageView);
		examProgressTextView = (TextView) view
				.findViewById(R.id.examProgressTextView);
		examProgressFrameLayout = view
				.findViewById(R.id.examProgressFrameLayout);
		examDoneImageView = view.findViewById(R.id.examDoneImageView);
		signProgressTextView = (TextView) view
				.findViewById(R.id.signProgressTextView);
		signProgressFrameLayout = view
				.findViewById(R.id.signProgressFrameLayout);
		proAccountImageView = view.findViewById(R.id.proAccountImageView);
		challengeContainer = view.findViewById(R.id.challengeContainer);
		resultTableButton = view.findViewById(R.id.resultTableButton);
		challengeButton = view.findViewById(R.id.challengeButton);
		myChallengeBestResultTextView = (TextView) view
				.findViewById(R.id.myBestResultTextView);
		myChallengeRankTextView = (TextView) view
				.findViewById(R.id.myChallengeRankTextView);

		views = new View[] { ticketsContainer, randomQuestionsContainer,
				challengeContainer, examContainer, workOnExceptionsContainer,
				proAccountContainer };
		// Runs only when the view is created, so a plain resume replays animations toward values
		// the views may already have.
		prepareToAnimation();
		return view;
	}
	
	@Override
	protected void updateActionBar() {
		controller.showMenuButton();	
	}

	/**
	 * Tiles start at zero scale so startAnimation can grow them. Progress frames are INVISIBLE
	 * rather than GONE so they keep their layout size, which the bar animations later read with
	 * getHeight.
	 */
	private void prepareToAnimation() {
		for (View v : views) {
			v.setScaleX(0f);
			v.setScaleY(0f);
		}
		workOnExeptionsDoneImageView.setVisibility(View.GONE);
		exceptionsTextView.setVisibility(View.GONE);

		ticketsProgressTextView.setVisibility(View.GONE);
		ticketsProgressFrameLayout.setVisibility(View.INVISIBLE);
		ticketsDoneImageView.setVisibility(View.GONE);

		examProgressTextView.setVisibility(View.GONE);
		examProgressFrameLayout.setVisibility(View.INVISIBLE);
		examDoneImageView.setVisibility(View.GONE);

		signProgressTextView.setVisibility(View.GONE);
		signProgressFrameLayout.setVisibility(View.INVISIBLE);
		proAccountImageView.setVisibility(View.GONE);

		myChallengeBestResultTextView.setVisibility(View.GONE);
		myChallengeRankTextView.setVisibility(View.GONE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		controller.getSupportActionBar().show();
		// Needed for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateComponents();
		startAnimation();
		controller.tryShowPromoteExamDialog();
	}

	private void updateComponents() {
		controller.getSupportActionBar().setTitle(R.string.short_app_name);
		animStartPoint = new float[] { MainActivity.SCREEN_WIDTH / 2,
				MainActivity.SCREEN_HEIGHT };
	}

	/**
	 * Re-runs the delayed badge check with no delay, so for example the pro badge appears at once,
	 * and re-attaches the listeners.
	 */
	public void adsRemoved() {
		startPassedAnimation(0);
	}

	/**
	 * Called from startPassedAnimation, so listeners are replaced on every resume. Tiles become
	 * clickable immediately even though their badges appear later.
	 */
	private void addListeners() {
		ticketsContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.setState(ViewStateControllerBase.VIEW_STATE.TICKETS);
			}
		});

		randomQuestionsContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller
						.setState(ViewStateControllerBase.VIEW_STATE.MARATHON_EXAM);
			}
		});

		examContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.setState(ViewStateControllerBase.VIEW_STATE.EXAM);
			}
		});

		workOnExceptionsContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (controller.isHasMyExсeptions()) {
					controller
							.setState(ViewStateControllerBase.VIEW_STATE.MY_EXCEPTIONS);
				} else {
					Toast.makeText(controller, R.string.no_exceptions,
							Toast.LENGTH_LONG).show();
				}
			}
		});

		proAccountContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (controller.isProAccount()) {
					Toast.makeText(controller, getString(R.string.pro_account_is_already_purchased), Toast.LENGTH_LONG).show();
				} else {
					controller.showBuyProAccountDialog();
				}
			}
		});
		challengeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (controller.isSignedIn()) {
					controller.setState(ViewStateControllerBase.VIEW_STATE.CHALLENGE_EXAM);
				} else {
					// When the player is not signed in, sign-in is started and the wanted action
					// is registered with the controller to run later.
					controller.startSignInIntent();
					controller.setSimpleActionListener(new SimpleActionListener() {

						@Override
						public void onAction() {
							controller.setState(ViewStateControllerBase.VIEW_STATE.CHALLENGE_EXAM);
						}
					});
				}
			}
		});

		resultTableButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (controller.isSignedIn()) {
					controller.showLeaderboard();
				} else {
					controller.startSignInIntent();
					controller.setSimpleActionListener(new SimpleActionListener() {

						@Override
						public void onAction() {
							controller.showLeaderboard();
						}
					});
				}
			}
		});
	}

	private void startAnimation() {
		for (int i = 0; i < views.length; i++) {
			views[i].animate().scaleX(1f).scaleY(1f).setDuration(speed)
					.setStartDelay(speed / startDelaySpeed * i).start();
		}
		// Worked example: with speed 200, divisor 4 and six tiles, the delays are 0 to 250 ms and
		// the last tile finishes at 250 + 200 = 450 ms. The tickets and exam bars start at 450 / 4
		// = 112 ms, the mistakes counter at 225 ms and the done badges at 450 ms, while the
		// leaderboard request is not delayed.
		int startDelay = speed + speed / startDelaySpeed * (views.length - 1);
		startTicketsAnimation(startDelay);
		startChallengeAnimation(startDelay);
		startExamAnimation(startDelay);
		startWorkOnExceptionsAnimation(startDelay);
		startPassedAnimation(startDelay);
	}

	private void startPassedAnimation(int startDelay) {
		addListeners();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Progress values are percentages, so a badge shows only at full completion.
				if (controller.getTicketsProgress() == 100) {
					ticketsDoneImageView.setVisibility(View.VISIBLE);
				}
				if (controller.getExamProgress() == 100) {
					examDoneImageView.setVisibility(View.VISIBLE);
				}
				// The mistakes tile gets a done mark when no mistakes remain, or always in
				// screenshot mode.
				if (controller.isScreenShotMode() || !controller.isHasMyExсeptions()) {
					workOnExeptionsDoneImageView.setVisibility(View.VISIBLE);
				}
				if (controller.isProAccount()) {
					proAccountImageView.setVisibility(View.VISIBLE);
				}
			}
		}, startDelay);
	}

	private void startExamAnimation(int startDelay) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final int examProgress = controller.getExamProgress();
				examProgressFrameLayout.setVisibility(View.VISIBLE);
				// The frame is first pushed down by its full height. It then slides up to height
				// minus progress percent of height; e.g. height 200 and progress 40 gives 200 - 80
				// = 120, so 80 px sit inside its original bounds.
				int height = examProgressFrameLayout.getHeight();
				examProgressFrameLayout.setTranslationY(height);
				examProgressFrameLayout
						.animate()
						.translationY(
								(int) (height - (float) examProgress / 100f
										* height)).setDuration(speed * 3)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								// The percentage text appears only after the bar has finished
								// moving.
								examProgressTextView.setVisibility(View.VISIBLE);
								examProgressTextView.setText(examProgress + "%");
							}
						}).start();
			}
		}, startDelay / 4);
	}

	private void startTicketsAnimation(int startDelay) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final int ticketsProgress = controller.getTicketsProgress();
				ticketsProgressFrameLayout.setVisibility(View.VISIBLE);
				int height = ticketsProgressFrameLayout.getHeight();
				ticketsProgressFrameLayout.setTranslationY(height);
				ticketsProgressFrameLayout
						.animate()
						.translationY(
								(int) (height - (float) ticketsProgress
										/ 100f * height))
						.setDuration(speed * 3)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								ticketsProgressTextView
										.setVisibility(View.VISIBLE);
								ticketsProgressTextView.setText(ticketsProgress
										+ "%");
							}
						}).start();
			}
		}, startDelay / 4);
	}

	private void startWorkOnExceptionsAnimation(int startDelay) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// In these cases the counter stays hidden and startPassedAnimation shows the done
				// mark instead.
				if (controller.isScreenShotMode() || !controller.isHasMyExсeptions()) {
					return;
				}
				exceptionsTextView.setVisibility(View.VISIBLE);
				exceptionsTextView.setText(controller.getExceptionsTicket()
						.getSize() + "");
			}
		}, startDelay / 2);
	}

	private void startChallengeAnimation(int startDelay) {
		// Only when signed in does it ask the leaderboard client for the player's all-time public
		// score. The success and failure listeners are scoped to the activity. Otherwise the
		// stored best time is shown with an unknown rank.
		if (controller.isSignedIn()) {
			Games.getLeaderboardsClient(
					controller,
					GoogleSignIn
							.getLastSignedInAccount(controller))
					.loadCurrentPlayerLeaderboardScore(
							"YOUR_LEADERBOARD_ID",
							com.google.android.gms.games.leaderboard.LeaderboardVariant.TIME_SPAN_ALL_TIME,
							com.google.android.gms.games.leaderboard.LeaderboardVariant.COLLECTION_PUBLIC)
					.addOnSuccessListener(
							controller,
							new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {

								@Override
								public void onSuccess(
										AnnotatedData<LeaderboardScore> data) {
									// Rank stays 0, shown as unknown, when data arrives without a
									// score.
									long rank = 0;
									if (data != null) {
										if (data.get() != null) {
											rank = data.get().getRank();
											long score = data.get()
													.getRawScore();
											// The leaderboard's raw score is handed to the
											// controller before the text is rebuilt, so
											// updateChallengeComponents reads it through
											// getMyBestTime.
											controller.updateMyBestTime(score);
										}
										updateChallengeComponentsInUiThread(rank);
									} else {
										updateChallengeComponentsInUiThread(0);
									}
								}
							}).addOnFailureListener(controller,
									new OnFailureListener() {

										@Override
										public void onFailure(Exception e) {
											// A failed request still reveals the challenge texts,
											// with an unknown rank.
											updateChallengeComponentsInUiThread(0);
										}
									});

		} else {
			updateChallengeComponents(0);
		}
	}

	private void updateChallengeComponentsInUiThread(final long rank) {
		// Task callbacks are marshalled to the UI thread before the views are touched. Any
		// exception while updating is printed rather than propagated.
		controller.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					updateChallengeComponents(rank);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void updateChallengeComponents(long rank) {
		myChallengeBestResultTextView.setVisibility(View.VISIBLE);
		myChallengeRankTextView.setVisibility(View.VISIBLE);
		long bestTime = controller.getMyBestTime();
		// Screenshot mode overrides the real values with fixed sample ones.
		if (controller.isScreenShotMode()){
			bestTime = 234234;
			rank = 1;
		}
		// A best time of 0 means no recorded result and shows a placeholder.
		String bestResult = bestTime == 0 ? "--:--.--" : Tools
				.getStringTimeFromMilisecondsWithOutHours(bestTime);
		String txt = String.format(
				getResources().getString(R.string.my_challenge_record),
				bestResult);
		myChallengeBestResultTextView.setText(txt);
		// Rank 0 means unknown. Ranks above 999 are capped, so rank 1500 shows "999+".
		if (rank == 0) {
			myChallengeRankTextView.setText("--:--");
		} else {
			myChallengeRankTextView.setText(rank > 999 ? "999+"
					: rank + "");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.language_menu, menu);
		localeButton = menu.findItem(R.id.localeButton);
		localeButton.setTitle(controller.isUA() ? "UA" : "RU");
		// The language item is created hidden, so the dialog opens only if the item is made
		// visible.
		localeButton.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.localeButton:
			showLanguageDialog();
			break;
		}
		// Returns true for every item, so every selection counts as handled here.
		return true;
	}

	private void showLanguageDialog() {
		// Index 0 is Ukrainian and 1 is Russian; the index must match the order of the radio
		// buttons in the dialog layout.
		language = controller.isUA() ? 0 : 1;
		final Dialog filterDialog = new Dialog(controller);
		filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		filterDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		filterDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		filterDialog.setContentView(R.layout.choose_language_layout);
		final RadioGroup radioGroup = (RadioGroup) filterDialog
				.findViewById(R.id.radioGroup);

		// Preselects the button whose child position equals the current language. The cast assumes
		// every child of the group is a RadioButton.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
			if (language == i) {
				rb.setChecked(true);
			}
		}

		TextView applyButton = (TextView) filterDialog
				.findViewById(R.id.applyButton);

		applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Falls back to index 0, Ukrainian, when no button is checked.
				int checkedIndex = 0;
				for (int i = 0; i < radioGroup.getChildCount(); i++) {
					RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
					if (rb.isChecked()) {
						checkedIndex = i;
						break;
					}
				}
				language = checkedIndex;
				// Index 0 maps to the "uk" locale code and anything else to "ru".
				controller.changeLocale(new Locale(language == 0 ? "uk"
						: "ru"));
				filterDialog.dismiss();
			}
		});
		filterDialog.show();
	}

	@Override
	public void init() {		
	}
}

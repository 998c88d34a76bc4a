/*
 * Hosts the whole practice-test app and acts as a shared hub that other screens reach through the
 * static getInstance. onCreate applies the saved locale, starts billing, builds the layout, drawer
 * and view-state controller, prepares the games sign-in client and initializes the ad SDK. onStart
 * then loads tickets, per-ticket statistics, saved mistakes and hard questions once, and switches
 * to the splash state. Navigation goes through setState, which may show a frequency interstitial
 * before the view controller changes screens. A completed "ads" purchase or screenshot mode makes
 * isProAccount return true, and that turns off every interstitial and the off-ads offer. Mistakes,
 * hard questions, exam statistics and the locale are written back through FileManager under fixed
 * keys after each change.
 */
package com.norbevan.test;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.norbevan.test.billing.BillingManager;
import com.norbevan.test.controller.AnalyticsController;
import com.norbevan.test.controller.UserSessionController;
import com.norbevan.test.model.ExamingStatistic;
import com.norbevan.test.model.ExamingViewStateData;
import com.norbevan.test.model.ExeptionQuestion;
import com.norbevan.test.model.FileManager;
import com.norbevan.test.model.QuestionData;
import com.norbevan.test.model.SimpleActionListener;
import com.norbevan.test.model.TicketData;
import com.norbevan.test.model.TicketStatistic;
import com.norbevan.test.storage.local.AssetsStorage;
import com.norbevan.test.view.MenuViewFragment;
import com.norbevan.test.view.NavigationDrawerFragment;
import com.norbevan.test.view.base.CustomDrawerLayout;
import com.norbevan.test.viewcontroller.LightViewStateController;
import com.norbevan.test.viewcontroller.ViewStateControllerBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * onCreate assigns the static instance, so callers of getInstance get the most recently created
 * activity, or null before any onCreate.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Package names passed to getLaunchIntentForPackage and to the store URLs built in
     * runAppOrOpenPlayMarket.
     */
    public static final String CP3D_APP = "com.norbevan.parking";
    public static final String SIGNS_APP = "com.norbevan.roadsignsuk";

    public static Random random = new Random();

    /**
     * These are mutable statics rather than constants; EXAM_SIZE times TICKETS_COUNT (24 * 47 =
     * 1128) is the denominator in getTicketsProgress, and TICKETS_COUNT also sets the size of the
     * default statistic list.
     */
    public static int FREE_TICKETS_COUNT = 24;//24
    public static int EXAM_SIZE = 24;//24
    public static int PASSED_VALUE = 18;//18
    public static int TICKETS_COUNT = 47;//47

    public static final int CHALLENGE_EXAM_SIZE = 20;//20
    public static final int CHALLENGE_EXAM_PASSED_ERRORS = 2;
    /**
     * One minute in milliseconds: 1 * 60 * 1000 = 60000.
     */
    public static final long CHALLENGE_EXAM_ERROR_TIME_COST = 1 * 60 * 1000;//1 * 60 * 1000

    /**
     * Both stay 0 until initScreenSize runs during onCreate.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    /**
     * Preference flag that showPromoteExamDialog sets the first time it shows, so the promotion
     * appears at most once per install.
     */
    private static final String KEY_EXAM_PROMOTION_SHOWED = "KEY_EXAM_PROMOTION_SHOWED";

    private NavigationDrawerFragment mNavigationDrawerFragment;

    private SharedPreferences sharedPreferences;

    private ViewStateControllerBase viewStateController;
    private CustomDrawerLayout mDrawerLayout;
    /**
     * Synthetic ticket numbered -1 that holds the actual QuestionData objects named by
     * exceptionQuestions; the two lists are kept in the same newest-first order and changed
     * together.
     */
    private TicketData exceptionsTicket;
    private List<ExeptionQuestion> exceptionQuestions;
    private List<QuestionData> hardQuestions;
    private List<TicketStatistic> statistic;
    private ExamingStatistic examingStatistic;
    /**
     * Written by setMainMenuAnimationShowed; nothing in this class reads it.
     */
    private boolean mainMenuAnimationShowed;
    private Locale locale;

    /**
     * Incremented on each successful setState and reset to 0 whenever either interstitial is
     * shown.
     */
    private int userActionsBeforeInterstitial;
    /**
     * Set at the end of loadData, so onStart loads data and shows the splash only the first time
     * for this activity instance.
     */
    private boolean isDataLoaded;

    public static MainActivity getInstance() {
        return instance;
    }

    public Locale getLocale() {
        return locale;
    }

    private AssetsStorage dataParser;
    private List<TicketData> tickets;
    private BillingManager billingManager;

    private boolean isProAccount;
    private int promoteExamTryCount;

    /**
     * Untyped key-value store for passing objects between screens; it is created empty in every
     * onCreate, so its values do not survive activity recreation or restartApp.
     */
    private HashMap<String, Object> communicationMap;

    private static MainActivity instance;


    private InterstitialAd interstitial;
    private InterstitialAd frequencyInterstitial;

    private GoogleSignInClient mGoogleSignInClient;
    private SimpleActionListener simpleActionListener;
    private LeaderboardsClient mLeaderboardsClient;

    /**
     * Only RC_SIGN_IN is acted on in onActivityResult; the other codes are just request
     * identifiers.
     */
    static final int RC_REQUEST = 10001;
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UNUSED = 5001;

    public static final String LEADERBOARD_RANK_ID = "YOUR_LEADERBOARD_ID";
    private static final int RC_LEADERBOARD_UI = 9004;
    private static final String TAG = "DEBUG_TAG";
    /**
     * SKU id to SkuDetails, filled asynchronously by getPrices. It stays null until billing setup
     * finishes, and in that case buyProAccount lands in its catch and shows the connection toast.
     */
    private HashMap<String, SkuDetails> priceData;
    private UpdateListener updateListener;

    /**
     * When true, isProAccount returns true, statistics are seeded and both progress getters return
     * fixed values.
     */
    private boolean isScreenShotMode = false;

    /**
     * Swaps in a fresh empty map before starting the async query, so old prices are dropped and
     * the map stays empty until the callback arrives. Only the "ads" in-app product is requested.
     */
    private void getPrices() {
        if (billingManager == null) {
            return;
        }

        priceData = new HashMap<>();
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("ads");
        billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                // A null list leaves the map empty, and a later purchase attempt then finds no
                // details for "ads".
                if (skuDetailsList != null) {
                    for (SkuDetails details :  skuDetailsList) {
                        priceData.put(details.getSku(), details);
                    }
                }
            }
        });
    }

    private boolean isTestMode = false;

    /**
     * Receives BillingManager callbacks. Setup completion triggers the price query, and purchase
     * updates grant pro status.
     */
    private class UpdateListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {
            getPrices();
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            Purchase resultPurchase = null;
            boolean sucсess = false;

            // Any purchase whose SKUs include "ads" in the PURCHASED state sets pro status, and
            // the last such purchase is kept for acknowledgement. Pending purchases are skipped,
            // and nothing in this loop sets the flag back to false.
            for (Purchase p : purchases){
                if (p.getSkus().contains("ads") && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    isProAccount = true;
                    resultPurchase = p;
                    sucсess = true;
                    Date resultdate = new Date(p.getPurchaseTime());
                    Calendar c = Calendar.getInstance();
                    c.setTime(resultdate);
                    c.add(Calendar.MONTH, 3); // number of months to add
                    String token = p.getPurchaseToken();

                }
            }

            // Acknowledges the matched purchase. Then, if the fragment in content_frame is the
            // menu, it calls adsRemoved on it.
            if (sucсess && resultPurchase != null) {
                billingManager.acknowledgePurchase(resultPurchase);
                Fragment screen = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (screen instanceof MenuViewFragment) {
                    ((MenuViewFragment) screen).adsRemoved();
                }
            }
        }


        @Override
        public void onConsumeFinished(String token, BillingResult result) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so these calls come
        // before super.onCreate and before updateAppTheme calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs before the layout is inflated, so the views resolve their resources in the saved
        // locale.
        loadLocale();
        updateListener = new UpdateListener();
        billingManager = new BillingManager(this, updateListener);

        // Assigned before updateAppTheme builds the view controller and drawer, so anything
        // created there can already reach getInstance.
        instance = this;
        initScreenSize();
        communicationMap = new HashMap<>();
        dataParser = new AssetsStorage(this);

        updateAppTheme();
        this.mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

        // Both interstitial units are requested only after the ad SDK reports that initialization
        // is finished.
        MobileAds.initialize(this, initializationStatus -> {
            loadFrequencyInterstitialADS();
            loadInterstitialADS();
        });

        // The no-argument Handler posts to the main thread's looper, and the saved locale is
        // applied a second time 250 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLocale();
            }
        }, 250);
    }

    /**
     * Adds a full-width button on top of the current content; tapping it throws a RuntimeException
     * on the main thread, which ends the process.
     */
    private void setupCrashlytics() {
        Button crashButton = new Button(this);
        crashButton.setText("Test Crash");
        crashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                throw new RuntimeException("Test Crash"); // Force a crash
            }
        });

        addContentView(crashButton, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Passing true locks the drawer closed so a swipe cannot open it; false unlocks it again.
     */
    public void setDrawerLock(boolean blockIfEnabled) {
        if (blockIfEnabled) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
    public void hideMenuButton() {
        mNavigationDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(false);
        setDrawerLock(true);
    }

    /**
     * Refreshes the drawer contents before showing the toggle again, so the reopened drawer
     * reflects current state.
     */
    public void showMenuButton() {
        mNavigationDrawerFragment.updateViewComponents();
        mNavigationDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(true);
        setDrawerLock(false);
    }

    /**
     * Inflates the light layout and creates its view-state controller. The drawer fragment has to
     * exist in that layout, or setUp throws. The action bar requested in onCreate is flattened and
     * then hidden.
     */
    private void updateAppTheme() {
        setContentView(R.layout.light_activity_main);
        viewStateController = new LightViewStateController(this);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout);

        getSupportActionBar().setElevation(0);
        getSupportActionBar().hide();
    }

    /**
     * Display.getSize reports the usable app area, which can be smaller than the physical screen
     * because of system bars.
     */
    private void initScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }

    /**
     * On a failed load the field becomes null, so displayInterstitial skips showing and just
     * requests a new ad.
     */
    private void loadInterstitialADS() {

        AdRequest adRequest = new AdRequest.Builder().build();

// Load an ad.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitial = null;
                    }
                });
    }

    /**
     * Same load flow as loadInterstitialADS, but uses the separate frequency ad unit and field.
     */
    private void loadFrequencyInterstitialADS() {

        AdRequest adRequest = new AdRequest.Builder().build();

// Load an ad.
        InterstitialAd.load(this,getResources().getString(R.string.frequency_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        frequencyInterstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        frequencyInterstitial = null;
                    }
                });
    }

    /**
     * A loaded ad is shown once and then dropped, because an interstitial object cannot be shown
     * twice. A new load is always requested, even if no ad was ready, so one may be available next
     * time.
     */
    public void displayInterstitial() {
        if (isProAccount()) {
            return;
        }

        if (interstitial != null) {
            interstitial.show(this);
            interstitial = null;
            userActionsBeforeInterstitial = 0;
        }

        loadInterstitialADS();
    }

    /**
     * Same show-once-then-reload flow as displayInterstitial, but for the frequency unit; it is
     * called from tryShowFrequencyADS.
     */
    public void displayFrequencyInterstitial() {
        if (isProAccount()) {
            return;
        }

        if (frequencyInterstitial != null) {
            frequencyInterstitial.show(this);
            frequencyInterstitial = null;
            userActionsBeforeInterstitial = 0;
        }

        loadFrequencyInterstitialADS();
    }

    /**
     * Screenshot mode counts as pro, so screenshots contain no ads or purchase prompts.
     */
    public boolean isProAccount() {
        return  isScreenShotMode || isProAccount;
    }

    /**
     * The ad check runs before the screen switch. Any exception from either call is printed and
     * swallowed, which leaves the previous state in place; the action counter only increases when
     * both calls succeed.
     */
    public void setState(ViewStateControllerBase.VIEW_STATE state) {
        try {
            tryShowFrequencyADS(state);
            viewStateController.setState(state);
            userActionsBeforeInterstitial++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToInstallApp(String appName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(appName);
        if (intent != null) {
            startActivity(intent);
        } else {
            //OPEN BROWSER
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
            }
        }
    }

    /**
     * Applies only to the four states that start a test. The divisor m is 2 until the stored test
     * count passes 13, then 1. For example, counts 4 and 6 show an ad, 5 does not, and from 14 on
     * every start shows one. Counts of 0 or 1 never show an ad.
     */
    private void tryShowFrequencyADS(ViewStateControllerBase.VIEW_STATE state) {
        if (isProAccount()) {
            return;
        }

        if (state == ViewStateControllerBase.VIEW_STATE.EXAM || state == ViewStateControllerBase.VIEW_STATE.TICKET_EDUCATION ||
                state == ViewStateControllerBase.VIEW_STATE.MY_EXCEPTIONS || state == ViewStateControllerBase.VIEW_STATE.CHALLENGE_EXAM) {
            int m = 2;
            if (getTestRunCount() > 13) {
                m = 1;
            }
            int testRunCount = getTestRunCount();

            if (testRunCount > 1 && testRunCount % m == 0) {
                displayFrequencyInterstitial();
            }
        }
    }

    /**
     * Reads the "tests" counter that gates both frequency ads and the off-ads dialog; nothing in
     * this class writes to it.
     */
    public int getTestRunCount() {
        return sharedPreferences.getInt("tests", 0);
    }

    /**
     * Back handling is left entirely to the view controller. super is not called, so the activity
     * does not finish unless the controller causes it.
     */
    @Override
    public void onBackPressed() {
        viewStateController.onBackPressed();
    }

    public List<TicketStatistic> getStatistic() {
        return statistic;
    }

    /**
     * ticketNumber is a zero-based list index; loadStatistic guarantees at least TICKETS_COUNT
     * entries.
     */
    public TicketStatistic getStatistic(int ticketNumber) {
        return this.statistic.get(ticketNumber);
    }

    /**
     * Loading and the splash state come before super.onStart. If super.onStart throws, the
     * activity is relaunched instead of crashing.
     */
    @Override
    protected void onStart() {
        if (!isDataLoaded) {
            loadData();
            setState(ViewStateControllerBase.VIEW_STATE.SPLASH);
        }

        try {
            super.onStart();
        } catch (Exception e) {
            restartApp();
        }
    }

    /**
     * With standard launch mode and no FLAG_ACTIVITY_SINGLE_TOP, CLEAR_TOP finishes the existing
     * instance and creates a new one. That rerun of onCreate is what applies a changed locale.
     */
    private void restartApp() {
        Intent mStartActivity = new Intent(getBaseContext(), MainActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

    public Object getCommunicationValue(String key) {
        return communicationMap.get(key);
    }

    public void setCommunicationValue(String key, Object object) {
        communicationMap.put(key, object);
    }

    public List<TicketData> getTickets() {
        return tickets;
    }

    /**
     * Builds TICKETS_COUNT zeroed entries as the fallback. If the saved list is shorter, the
     * missing tail is appended; for example, a saved list of 40 gets entries 40 to 46 from the
     * defaults. A longer saved list is kept unchanged.
     */
    public void loadStatistic() {

        List<TicketStatistic> defaultStatistic = new ArrayList<>();
        for (int i = 0; i < TICKETS_COUNT; i++) {
            defaultStatistic.add(new TicketStatistic(i, 0));
        }

        statistic = (List<TicketStatistic>) FileManager.loadObject(this, FileManager.STATISTIC, defaultStatistic);

        if (statistic.size() < defaultStatistic.size()) {
            for (int i = statistic.size(); i < defaultStatistic.size(); i++) {
                statistic.add(defaultStatistic.get(i));
            }
        }

        if (isScreenShotMode) {
            setStatisticToScreenShot();
        }

        // Exam results are loaded separately under their own key, with an empty ExamingStatistic
        // when nothing is saved.
        examingStatistic = (ExamingStatistic) FileManager.loadObject(this, "examing_statistic", new ExamingStatistic());
    }

    /**
     * Needs at least eight statistic entries; loadStatistic provides 47 by default.
     */
    private void setStatisticToScreenShot() {
        statistic.get(0).setBestResult(100);
        statistic.get(1).setBestResult(95);
        statistic.get(2).setBestResult(100);
        statistic.get(3).setBestResult(80);
        statistic.get(4).setBestResult(90);
        statistic.get(5).setBestResult(80);
        statistic.get(6).setBestResult(70);
        statistic.get(7).setBestResult(65);
    }


    @Override
    public void onDestroy() {
        if (billingManager != null) {
            billingManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reports only whether an active network exists; it does not check that the network actually
     * reaches the internet.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Any exception, including the null priceData case before prices have loaded, is shown to the
     * user as the check-internet toast. The analytics event is only sent when initiatePurchaseFlow
     * returns normally.
     */
    public void buyProAccount() {
        if (billingManager == null) {
            return;
        }

        try {
            SkuDetails details = priceData.get("ads");
            billingManager.initiatePurchaseFlow(details);
            AnalyticsController.getInstance().trackEventWithoutValue("BUY_PRO_ACCOUNT_FLOW_PERFORMED");
        } catch (Exception e) {
            Toast.makeText(this, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On successful sign-in, the leaderboards client is created and the pending
     * simpleActionListener runs. On an ApiException, a toast is shown and the client is cleared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
                if (simpleActionListener != null) {
                    simpleActionListener.onAction();
                }

            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = "Signing in problem.";
                }

                apiException.printStackTrace();
                Toast.makeText(this, R.string.leaderboard_sign_in_problem, Toast.LENGTH_LONG).show();

                onDisconnected();
            }
        }
    }

    // Method where the loading should be done
    public void loadData() {
        loadStatistic();
        tickets = dataParser.loadTickets();

        Object exeptions = FileManager.loadObject(this, "exeptions", new ArrayList<ExeptionQuestion>());
        // If the stored object is not an ArrayList, an empty list is used so later adds and saves
        // still work.
        if (!(exeptions instanceof  ArrayList)) {
            exceptionQuestions = new ArrayList<>();
        } else {
            exceptionQuestions = (ArrayList<ExeptionQuestion>) exeptions;
        }



        exceptionsTicket = loadExeption();
        hardQuestions = (List<QuestionData>) FileManager.loadObject(this, "hard_questions", new ArrayList<>());

        isDataLoaded = true;
    }


    /**
     * Rebuilds ticket -1 from the saved ticket and question numbers, in their saved order. An
     * empty list gives an empty ticket, and a saved index outside the loaded tickets makes the get
     * throw.
     */
    public TicketData loadExeption() {
        exceptionsTicket = new TicketData(-1);

        if (!exceptionQuestions.isEmpty()) {
            for (int i = 0; i < exceptionQuestions.size(); i++) {
                int exeptionTicketNumber = exceptionQuestions.get(i).getExeptionTicketNumber();
                int exeptionQuestionNumber = exceptionQuestions.get(i).getExeptionQuestionNumber();
                exceptionsTicket.addQuestion(tickets.get(exeptionTicketNumber).getQuestion(exeptionQuestionNumber));
            }
        }

        return exceptionsTicket;
    }

    public TicketData getExceptionsTicket() {
        return exceptionsTicket;
    }

    public QuestionData getQuestion(int ticketNumber, int currentQuestionNumber) {
        return tickets.get(ticketNumber).getQuestion(currentQuestionNumber);
    }

    /**
     * The record is stored and saved only when the ticket's addQuestion reports success. Inserting
     * at index 0 in both places keeps them in the same newest-first order.
     */
    public void addMyExeption(QuestionData question) {
        if (exceptionsTicket.addQuestion(question, 0)) {
            ExeptionQuestion exeptionQuestion = new ExeptionQuestion(question.getTicketNumber(), question.getQuestionNumber());
            exceptionQuestions.add(0, exeptionQuestion);
            FileManager.saveObject(this, "exeptions", exceptionQuestions);
        }
    }

    public boolean isHasMyExсeptions() {
        return !exceptionsTicket.isEmpty();
    }

    /**
     * Removes each result from the synthetic ticket and any stored pair with the same ticket and
     * question numbers. The file is saved once, after all removals.
     */
    public void removeMyExсeptions(List<QuestionData> result) {
        for (QuestionData r : result) {
            exceptionsTicket.removeQuestion(r);
            for (int i = 0; i < exceptionQuestions.size(); i++) {
                if (r.getTicketNumber() == exceptionQuestions.get(i).getExeptionTicketNumber() && r.getQuestionNumber() == exceptionQuestions.get(i).getExeptionQuestionNumber()) {
                    exceptionQuestions.remove(exceptionQuestions.get(i));
                }
            }
        }

        FileManager.saveObject(this, "exeptions", exceptionQuestions);
    }

    public void setMainMenuAnimationShowed(boolean b) {
        mainMenuAnimationShowed = b;
    }

    /**
     * Sums best-result answers over all tickets and divides by 1128 possible answers. For example,
     * 564 gives 50 and 100 gives 8.86, truncated to 8. In screenshot mode the sum is computed but
     * the fixed 77 is returned.
     */
    public int getTicketsProgress() {
        int progress = 0;
        for (TicketStatistic t : statistic) {
            progress += t.getBestResultAnswers();
        }

        if (isScreenShotMode) {
            return 77;
        }

        return  (int) ((progress/ (1.0F * TICKETS_COUNT * EXAM_SIZE)) * 100);
    }

    public int getExamProgress() {
        if (isScreenShotMode) {
            return 100;
        }

        return examingStatistic.getExamProgress();
    }

    /**
     * Exam results are persisted right after each finished exam, so the exam progress survives a
     * restart.
     */
    public void examFinished(ExamingViewStateData data) {
        examingStatistic.addData(data);
        FileManager.saveObject(this, "examing_statistic", examingStatistic);
    }

    /**
     * Launches the app if it is installed. Otherwise it opens the store app through the market:
     * scheme, and falls back to the web store page when no activity handles that scheme.
     */
    public void runAppOrOpenPlayMarket(String appName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(appName);
        if (intent != null) {
            startActivity(intent);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
            }
        }
    }

    /**
     * An installed app without a launchable activity counts as not installed here.
     */
    public boolean isInstalled(String packName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packName);
        return intent != null;
    }

    /**
     * Shares a plain-text store link to this app's own package through a chooser.
     */
    public void share() {
        String url = "http://play.google.com/store/apps/details?id=" + getPackageName();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_chooser_label)));
    }

    /**
     * Silent sign-in is retried on every resume, so sign-in state follows account changes made
     * while the app was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();

        signInSilently();
        UserSessionController.getInstance().appResumed();
    }

    @Override
    protected void onPause() {
        UserSessionController.getInstance().appPaused();

        super.onPause();
    }

    public void setSimpleActionListener(SimpleActionListener simpleActionListener) {
        this.simpleActionListener = simpleActionListener;
    }

    /**
     * Uses the last signed-in account and only has a success listener, so a failed request shows
     * nothing.
     */
    public void showLeaderboard() {
        Games.getLeaderboardsClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(MainActivity.this))
                .getLeaderboardIntent(LEADERBOARD_RANK_ID)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    /**
     * Submits only when a cached account exists; otherwise a toast is shown and the score is not
     * kept.
     */
    public void submitResultToLeaderboard(long score) {
        if (isSignedIn()) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(LEADERBOARD_RANK_ID, score);
        } else {
            Toast.makeText(this,"Не удалось отправить результат. Проверьте интернет соединение", Toast.LENGTH_LONG).show();
        }
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
    }

    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");
        mLeaderboardsClient = null;
    }

    /**
     * Checks only for a cached account, not whether that account's session is still valid.
     */
    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * The listener is tied to this activity, and the Tasks API removes such listeners when the
     * activity stops, so a late result after onStop is not delivered.
     */
    private void signInSilently() {
        Log.d(TAG, "signInSilently()");

        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    /**
     * Interactive sign-in; its result comes back through onActivityResult with RC_SIGN_IN.
     */
    public void startSignInIntent() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    private void signOut() {
        Log.d(TAG, "signOut()");

        if (!isSignedIn()) {
            Log.w(TAG, "signOut() called, but was not signed in!");
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean successful = task.isSuccessful();
                        Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));

                        onDisconnected();
                    }
                });
    }

    /**
     * 0 means no time has been recorded yet.
     */
    public long getMyBestTime() {
        return sharedPreferences.getLong("myBestTime", 0);
    }

    /**
     * Lower is better, and the first result is always accepted while the stored value is 0. With
     * 300000 stored, 250000 is saved and returns true, while 320000 returns false. commit writes
     * synchronously.
     */
    public boolean updateMyBestTime(long value) {
        long myTime = getMyBestTime();

        if (myTime > value || myTime == 0) {
            sharedPreferences.edit().putLong("myBestTime", value).commit();
            return true;
        }

        return false;
    }

    /**
     * Case-sensitive check of the locale string: "uk_UA" and "uk" are true, "uk_RU" is excluded,
     * and "en_GB" is false.
     */
    public Boolean isUA() {
        return locale.toString().contains("uk") && !locale.toString().equals("uk_RU");
    }

    /**
     * Uses the saved locale, or the device default when none is saved, as both the JVM default and
     * the base context's resource configuration.
     */
    private void loadLocale() {
        locale = (Locale) FileManager.loadObject(this, "locale", Locale.getDefault());
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * The new locale is saved before the restart, so the recreated activity's loadLocale picks it
     * up.
     */
    public void changeLocale(Locale locale) {
        this.locale = locale;
        FileManager.saveObject(this, "locale", locale);
        restartApp();
    }

    /**
     * Offers ad removal only after at least 3 tests, when the user has not chosen "don't show" and
     * is not pro.
     */
    public void tryShowOffAdsDialog() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int tests = sp.getInt("tests", 0);
        if (tests < 3) {
            return;
        }

        boolean isOffAdsDisabled = sp.getBoolean("offAds", false);
        if (!isOffAdsDisabled && !isProAccount()) {
            showOffAdsDialog();
        }
    }

    /**
     * "Yes" starts the purchase flow. The "don't show" text saves offAds = true, which stops
     * tryShowOffAdsDialog for good.
     */
    private void showOffAdsDialog() {
        Dialog offAdsDialog = new Dialog(this);
        offAdsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        offAdsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        offAdsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        offAdsDialog.setContentView(R.layout.off_ads_dialog_layout);

        TextView explainTextView = offAdsDialog.findViewById(R.id.explainTextView);

        offAdsDialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProAccount();
                offAdsDialog.dismiss();
            }
        });

        offAdsDialog.findViewById(R.id.dontShowTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("offAds", true).commit();
                offAdsDialog.dismiss();
            }
        });

        offAdsDialog.show();
    }

    /**
     * Two-button confirmation: yes starts buyProAccount, no just closes the dialog.
     */
    public void showBuyProAccountDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.buy_pro_account_dialog_layout);

        dialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyProAccount();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The counter lives in memory and resets with each new activity. The dialog opens on the
     * fourth call, for example calls 1 to 3 return and call 4 shows, but only if it was never
     * shown and the target app is not installed.
     */
    public void tryShowPromoteExamDialog() {
        promoteExamTryCount++;
        if (sharedPreferences.getBoolean(KEY_EXAM_PROMOTION_SHOWED, false) || isInstalled(SIGNS_APP)
                || promoteExamTryCount < 4) {
            return;
        }

        showPromoteExamDialog();
        promoteExamTryCount = 0;
    }

    /**
     * The shown flag is saved when the dialog opens, so dismissing it with cancel still counts.
     * The install button leaves the dialog open.
     */
    private void showPromoteExamDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.promote_exam_layout);

        dialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.installButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAppOrOpenPlayMarket(SIGNS_APP);
            }
        });

        dialog.show();
        sharedPreferences.edit().putBoolean(KEY_EXAM_PROMOTION_SHOWED, true).apply();
    }

    public boolean isScreenShotMode() {
        return isScreenShotMode;
    }

    /**
     * Duplicates are detected with List.contains, which relies on QuestionData.equals. New entries
     * go to the front and the list is saved right away.
     */
    public void addHardQuestion(QuestionData question) {
        if (hardQuestions.contains(question)) {
            return;
        }
        hardQuestions.add(0, question);
        FileManager.saveObject(this, "hard_questions", hardQuestions);
    }

    public boolean isHardQuestion(QuestionData question) {
        return hardQuestions.contains(question);
    }

    /**
     * The list is saved even when the question was not in it.
     */
    public void removeFromHardQuestions(QuestionData question) {
        hardQuestions.remove(question);
        FileManager.saveObject(this, "hard_questions", hardQuestions);
    }

    public boolean isTestMode() {
        return isTestMode;
    }
}

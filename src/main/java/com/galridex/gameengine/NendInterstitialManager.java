/*
 * Loads and shows two kinds of full-screen ads from one shared manager. Plain interstitials go
 * straight through the SDK's static load and show calls. Each full-board slot is a FullBoardAd
 * that starts loading when created, reloads itself after each dismissal, and reports ready,
 * started, closed, reward and failure events to CommonFunction. showFullBoard refuses while any
 * board is cooling down, so one dismissal blocks every board for 10 seconds.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.nend.android.NendAdFullBoard;
import net.nend.android.NendAdFullBoardLoader;
import net.nend.android.NendAdInterstitial;

/**
 * Manages interstitial and full-board ad slots. The board list is changed only on the UI thread,
 * except in onDestroy, and read from the game thread, so it copies on write.
 */
public class NendInterstitialManager {

  private static NendInterstitialManager instance;

  private boolean initialized = false;
  private Activity activity = null;
  /**
   * Created in init and emptied by onDestroy.
   */
  private List<FullBoardAd> fullBoardAds;

  private NendInterstitialManager() {
  }

  public static synchronized NendInterstitialManager getInstance() {
    if (instance == null) {
      instance = new NendInterstitialManager();
    }
    return instance;
  }

  /**
   * The boards are dropped; new boards can be added after the next init.
   */
  public void onDestroy() {
    if (!initialized)
      return;
    for(FullBoardAd fullBoardAd : fullBoardAds)
      fullBoardAd.release();
    // onDestroy iterates and clears the list directly, not on the UI thread.
    fullBoardAds.clear();
    initialized = false;
  }

  public synchronized void init(final Activity activity) {
    if (!initialized) {
      this.activity = activity;
      this.fullBoardAds = new CopyOnWriteArrayList<FullBoardAd>();
      initialized = true;
    }
  }

  public void loadInterstitial(final String apiKey, final int spotId, final boolean rewarding) {
    if (!initialized)
      return;
    activity.runOnUiThread(new Runnable() {
      public void run() {
        NendAdInterstitial.loadAd(activity, apiKey, spotId);
      }});
  }

  /**
   * Shows whatever was last loaded for the activity and logs the SDK's result. Loading is a
   * separate, earlier call to loadInterstitial.
   */
  public void showInterstitial() {
    if (!initialized)
      return;
    activity.runOnUiThread(new Runnable() {
      public void run() {
        final NendAdInterstitial.NendAdInterstitialShowResult showResult = NendAdInterstitial.showAd(activity);
        Log.d("AdsNend", "NendAdInterstitialShowResult " + showResult.name());
      }});
  }

  public void addFullBoard(final String apiKey, final int spotId, final boolean rewarding) {
    if (!initialized)
      return;
    activity.runOnUiThread(new Runnable() {
      public void run() {
        FullBoardAd board = new FullBoardAd(activity, apiKey, spotId, rewarding);
        fullBoardAds.add(board);
      }});
  }

  public void showFullBoard(final int spotId) {
    if (!initialized)
      return;
    // Only show when no board is still waiting out its cooldown
    for(FullBoardAd fullBoardAd : fullBoardAds) {
      if (!fullBoardAd.isReady())
        return;
    }
    activity.runOnUiThread(new Runnable() {
      public void run() {
        // Every board with this spot ID is shown, not only the first. show itself skips a board
        // that has no ad loaded yet or is cooling down.
        for(FullBoardAd fullBoardAd : fullBoardAds) {
          if (fullBoardAd.getSpotId() == spotId) {
            Log.d("AdsNend", "showFullBoard spotId[" + spotId + "]");
            fullBoardAd.show();
          }
        }
      }});
  }

  class FullBoardAd implements NendAdFullBoard.FullBoardAdListener {

    private NendAdFullBoardLoader loader;
    private NendAdFullBoard board;
    private Activity activity;
    private int spotId;
    private boolean rewardEnabled;
    private boolean ready;

    /**
     * Loading starts at once, so a new board is ready but may not have an ad to show yet.
     */
    FullBoardAd (Activity activity, String apiKey, int spotId, boolean rewardEnabled) {
      this.activity = activity;
      this.spotId = spotId;
      this.ready = true;
      this.rewardEnabled = rewardEnabled;
      this.loader = new NendAdFullBoardLoader(this.activity, spotId, apiKey);
      loadBoard();
    }

    public void release() {
      loader = null;
      board = null;
    }

    /**
     * Each success replaces board and registers this object as its listener. A failure leaves the
     * previous board, if any, in place.
     */
    private void loadBoard() {
      loader.loadAd(new NendAdFullBoardLoader.Callback() {
        @Override
        public void onSuccess(NendAdFullBoard loadedBoard) {
          loadedBoard.setAdListener(FullBoardAd.this);
          board = loadedBoard;
          CommonFunction.onAdsInterstitialReady();
        }

        @Override
        public void onFailure(NendAdFullBoardLoader.FullBoardAdError err) {
          CommonFunction.onAdsInterstitialFailed();
        }
      });
    }

    public int getSpotId() {
      return spotId;
    }

    /**
     * Clearing ready starts the cooldown that blocks showFullBoard for every slot until 10 s after
     * this board is dismissed.
     */
    public void show() {
      if (board == null) {
        Log.d("AdsNendFullBoard", "show Error - AdBoard is null.");
        return;
      }
      if (!ready)
        return;
      ready = false;
      board.show(activity);
    }

    public boolean isReady() {
      return ready;
    }

    @Override
    public void onShowAd(NendAdFullBoard bd) {
      Log.d("AdsNendFullBoard", "onShowAd");
      CommonFunction.onAdsInterstitialStarted();
    }

    @Override
    public void onClickAd(NendAdFullBoard bd) {
      Log.d("AdsNendFullBoard", "onClickAd");
    }

    @Override
    public void onDismissAd(NendAdFullBoard bd) {
      Log.d("AdsNendFullBoard", "onDismissAd");
      // The reload starts before the close is reported, so the next ad is fetched while the game
      // carries on.
      loadBoard();
      CommonFunction.onAdsInterstitialClosed();
      if (rewardEnabled)
        CommonFunction.onAdsInterstitialReward();
      // ready comes back only when this timer finishes, so a board that is shown but never
      // dismissed keeps every board blocked.
      new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
          ready = true;
        }
      }.start();
    }
  }
}

/*
 * Places positioned banner ads over a game view from one shared manager. init keeps the activity
 * and the RelativeLayout that holds every banner. addBanner builds a BannerAdView on the UI
 * thread, which maps the game's anchor and size to pixels, starts the ad request and attaches the
 * banner hidden. showBanner and hideBanner find a banner by its integer ID, and onResume, onPause
 * and onDestroy forward to every banner, each call posted to the UI thread. Native ad responses
 * are laid out by hand as a white card that the SDK then manages.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.ADGSettings;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BannerAdManager {

  /**
   * Created lazily by getInstance, which is synchronized so two threads cannot create two
   * managers.
   */
  private static BannerAdManager instance;

  /**
   * Cleared by onDestroy so the next init can bind a new activity and container. addBanner does
   * not check it, so addBanner must only be called after init has set activity, container and
   * banners.
   */
  private boolean initialized = false;
  private Activity activity = null;
  private RelativeLayout container = null;
  /**
   * Each BannerAdView is appended on the UI thread by addBanner and stays in the list until the
   * next init replaces it.
   */
  private List<BannerAdView> banners = null;

  private BannerAdManager() {
  }

  public static synchronized BannerAdManager getInstance() {
    if (instance == null) {
      instance = new BannerAdManager();
    }
    return instance;
  }

  /**
   * Only the first call after start or onDestroy takes effect; later calls keep the first activity
   * and container even if they differ. Geolocation is turned off for all ad requests before any
   * banner exists.
   */
  public synchronized void init(final Activity activity, final RelativeLayout container) {
    if (!initialized) {
      this.activity = activity;
      this.container = container;
      this.banners = new CopyOnWriteArrayList<BannerAdView>();
      ADGSettings.setGeolocationEnabled(false);
      initialized = true;
    }
  }

  /**
   * Each banner is resumed once, posted to the UI thread.
   */
  public void onResume() {
    if (!initialized)
      return;
    Log.d("AdsBannerAdGeneration", "onResume");
    for(final BannerAdView bannerView : banners) {
      activity.runOnUiThread(new Runnable() {
        public void run() {
          bannerView.resume();
        }});
    }
  }

  public void onPause() {
    if (!initialized)
      return;
    Log.d("AdsBannerAdGeneration", "onPause");
    for(final BannerAdView bannerView : banners) {
      activity.runOnUiThread(new Runnable() {
        public void run() {
          bannerView.pause();
        }});
    }
  }

  /**
   * Destroys the ad views; the next init starts a new list for the new activity.
   */
  public void onDestroy() {
    if (!initialized)
      return;
    // Each destroy is posted to the UI thread, so it runs after this method has returned and after
    // initialized is already false.
    for(final BannerAdView bannerView : banners) {
      activity.runOnUiThread(new Runnable() {
        public void run() {
          bannerView.destroy();
        }});
    }
    initialized = false;
  }

  /**
   * refX, refY, sizeW and sizeH are in the same units as screenW and screenH; viewW and viewH are
   * the host view's size in pixels. All of them go unchanged to BannerAdView, which turns them
   * into a pixel position and size.
   */
  public void addBanner(final int bannerId, final String locationId,
                        final float refX, final float refY, final float sizeW, final float sizeH,
                        final float screenW, final float screenH, final float viewW, final float viewH,
                        final boolean usePartsResponse) {
    // The call returns before the banner exists, so a showBanner made right after it with the same
    // ID can find nothing and do nothing.
    activity.runOnUiThread(new Runnable() {
      public void run() {
        final BannerAdView bannerView = new BannerAdView(activity, bannerId, locationId, refX, refY, sizeW, sizeH,
            screenW, screenH, viewW, viewH, usePartsResponse);
        bannerView.setVisible(false);
        container.addView(bannerView.getContainer());
        banners.add(bannerView);
      }});
  }

  public void showBanner(int bannerId) {
    if (!initialized)
      return;
    // The list is read here off the UI thread while addBanner appends to it on the UI thread; it
    // copies on write, so iteration never overlaps with a concurrent add.
    for (final BannerAdView bannerView : banners) {
      // Only the first banner with a matching ID is changed. addBanner does not reject duplicate
      // IDs, so later banners with the same ID are never reached. An unknown ID is a no-op.
      if (bannerView.getBannerId() == bannerId) {
        activity.runOnUiThread(new Runnable() {
          public void run() {
            bannerView.setVisible(true);
          }});
        break;
      }
    }
  }

  public void hideBanner(int bannerId) {
    if (!initialized)
      return;
    for (final BannerAdView bannerView : banners) {
      if (bannerView.getBannerId() == bannerId) {
        activity.runOnUiThread(new Runnable() {
          public void run() {
            bannerView.setVisible(false);
          }});
        break;
      }
    }
  }

  /**
   * One ad slot: a transparent FrameLayout positioned in the manager's container that holds the
   * SDK's ad view and, after a native response, a hand-built layout.
   */
  private class BannerAdView {
    private int bannerId;
    private float refX, refY, sizeW, sizeH, screenW, screenH, viewW, viewH;
    /**
     * Set by pause and cleared by resume. While it is set, failed requests are not restarted.
     */
    private boolean paused = false;
    private FrameLayout container;
    /**
     * The native layout now shown, kept so that the next native response can remove it before
     * adding its own.
     */
    private FrameLayout nativeAdLayout;
    private ADG adView;

    BannerAdView(final Activity activity, int bannerId, String locationId,
                 float refX, float refY, float sizeW, float sizeH,
                 float screenW, float screenH, float viewW, float viewH,
                 boolean usePartsResponse) {
      this.bannerId = bannerId;
      this.refX = refX;
      this.refY = refY;
      this.sizeW = sizeW;
      this.sizeH = sizeH;
      this.screenW = screenW;
      this.screenH = screenH;
      this.viewW = viewW;
      this.viewH = viewH;

      // The container is this banner's only view in the manager's RelativeLayout. It is placed
      // with setX and setY further down, not with layout rules.
      container = new FrameLayout(activity);
      container.setVisibility(View.INVISIBLE);
      container.setBackgroundColor(Color.TRANSPARENT);

      float baseWidth = DisplayUtils.dpToPx(activity, (int)sizeW), baseHeight = DisplayUtils.dpToPx(activity, (int)sizeH);
      float scaleRatio;
      // Tall views, whose height is at least 1.5 times the width, are fitted by width and the rest
      // by height. The banner should span sizeW*2/screenW of the view width, so scaleRatio is that
      // pixel width over baseWidth. Example: sizeW 320, screenW 640, viewW 1080, viewH 1920 (ratio
      // 1.78) gives a 1080 px target; with baseWidth 960 the ratio is 1.125.
      if (viewH / viewW >= 1.5f)
        scaleRatio = sizeW * 2 / screenW * viewW / baseWidth;
      else
        scaleRatio = sizeH * 2 / screenH * viewH / baseHeight;
      // Both sides use the same ratio, so the sizeW:sizeH aspect is kept before the values are
      // truncated to int. In the example 960*1.125 = 1080, and a baseHeight of 150 gives 168.75,
      // so 168.
      int realWidth = (int)(baseWidth * scaleRatio), realHeight = (int)(baseHeight * scaleRatio);
      adView = new ADG(activity);
      adView.setLocationId(locationId);
      // The SDK is given dp. widthDpi turns realWidth back into dp, and scale is how much the
      // designed sizeW must grow to fill it. In the example (density 3) 1080/3 = 360 dp and
      // 360/320 = 1.125, so with sizeH 50 the frame is 360 x ceil(56.25) = 360 x 57 dp.
      float density = BannerAdManager.this.activity.getResources().getDisplayMetrics().density;
      float widthDpi = realWidth / density;
      float scale = widthDpi / sizeW;
      adView.setAdFrameSize(ADG.AdFrameSize.FREE.setSize((int)Math.ceil(widthDpi), (int)Math.ceil(scale * sizeH)));
      adView.setAdScale(scale);
      adView.setReloadWithVisibilityChanged(false);
      adView.setFillerRetry(false);
      adView.setUsePartsResponse(usePartsResponse);
      adView.setEnableTestMode(false);
      adView.start();

      // These params size the ad view itself, which is added at the end of the constructor, to
      // realWidth x realHeight.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.width = realWidth;
      params.height = realHeight;
      // The container is centred on the anchor: the anchor is mapped from game units to view
      // pixels, then half the pixel size is taken off. Y is flipped, so refY counts up from the
      // bottom. For example, refY 100 of screenH 1136 on a 1920 px view puts the centre about 169
      // px above the bottom. The halves use integer division.
      container.setX(this.refX / this.screenW * this.viewW - realWidth / 2);
      container.setY(this.viewH - realHeight / 2 - this.refY / this.screenH * this.viewH);

      final ADG adRef = adView;
      adView.setAdListener(new ADGListener() {

        @Override
        public void onReceiveAd() {
          Log.d("AdsBannerAdGeneration", "onReceiveAd");
        }

        @Override
        public void onReceiveAd(Object obj) {
          Log.d("AdsBannerAdGeneration", "onReceiveAd native ad");

          if (adRef == null)
            return;

          // Only ADGNativeAd objects are handled. Any other response leaves the container as it
          // is.
          if (obj instanceof ADGNativeAd) {
            ADGNativeAd nativeAdInfo = (ADGNativeAd) obj;
            adRef.setInformationIconViewDefault(false);
            // Native responses are rendered by hand inside the container, and the SDK is handed
            // the view so it can track impressions and clicks. Each such response replaces the
            // view of the one before.
            FrameLayout nativeView = buildNativeAd(nativeAdInfo, activity);
            adRef.delegateViewManagement(nativeView, nativeAdInfo);
            container.removeView(nativeAdLayout);
            nativeAdLayout = nativeView;
            container.addView(nativeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
          }
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode adgErrorCode) {
          Log.d("AdsBannerAdGeneration", "onFailedToReceiveAd locationid[" + adView.getLocationId() + "] code[" + adgErrorCode + "]");
          // These three codes end the attempt. Any other error restarts the request at once unless
          // the banner is paused, and this repeats for as long as that error keeps coming.
          switch (adgErrorCode) {
            case NO_AD:
            case NEED_CONNECTION:
            case EXCEED_LIMIT:
              break;
            default:
              if (!paused && adRef != null)
                adRef.start();
              break;
          }
        }

        @Override
        public void onOpenUrl() {
          Log.d("AdsBannerAdGeneration", "onOpenUrl");
        }

        // Builds the card as a vertical column of sizeW x sizeH. From top to bottom it holds a
        // 30-unit header row with icon, bold title and a Sponsored label, an optional one-line
        // description, a 300 x 156 image area, and a bottom row with the sponsor on the left and a
        // call-to-action button on the right. Every size goes through toPixels, so the whole card
        // scales with scaleRatio.
        private FrameLayout buildNativeAd(ADGNativeAd adValue, Context context) {
          FrameLayout rootLayout = new FrameLayout(context);
          ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          rootLayout.setLayoutParams(frameParams);
          rootLayout.setBackgroundColor(Color.WHITE);

          // Banner LinearLayout
          LinearLayout bannerLayout = new LinearLayout(context);
          LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(toPixels(context, (int) sizeW), toPixels(context, (int) sizeH));
          bannerLayout.setLayoutParams(bannerLayoutParams);
          bannerLayout.setOrientation(LinearLayout.VERTICAL);
          rootLayout.addView(bannerLayout);

          // Info Layout
          LinearLayout infoLayout = new LinearLayout(context);
          LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, toPixels(context, 30));
          infoLayout.setLayoutParams(infoLayoutParams);
          infoLayout.setOrientation(LinearLayout.HORIZONTAL);
          infoLayout.setGravity(Gravity.LEFT);
          bannerLayout.addView(infoLayout);

          // Icon Image
          if (adValue.getIconImage() != null) {
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams imageViewParam = new ViewGroup.LayoutParams(
                toPixels(context, 30), ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(imageViewParam);
            String imageUrl = adValue.getIconImage().getUrl();
            // The URL is passed to BannerImageLoader with this ImageView. The view is added
            // without waiting for the image.
            new BannerImageLoader(imageView).execute(imageUrl);
            infoLayout.addView(imageView);
          }

          // Title and Ad Description
          LinearLayout titleAndAdDescriptionLayout = new LinearLayout(context);
          titleAndAdDescriptionLayout.setLayoutParams(
              new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT));
          titleAndAdDescriptionLayout.setOrientation(LinearLayout.VERTICAL);
          titleAndAdDescriptionLayout.setPadding(toPixels(context, 6), 0, 0, 0);
          infoLayout.addView(titleAndAdDescriptionLayout);

          if (adValue.getTitle() != null) {

            // Title Layout - TextView Title put inside this layout.
            LinearLayout titleLayout = new LinearLayout(context);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, toPixels(context, 16));
            titleLayout.setLayoutParams(titleParams);
            TextView titleText = new TextView(context);
            titleText.setTextColor(Color.BLACK);
            // Text sizes are multiplied by scaleRatio like the layout sizes, so 9 becomes 10.125
            // in the example.
            titleText.setTextSize(9 * scaleRatio);
            ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            titleText.setLayoutParams(textParams);
            titleText.setPadding(0, 0, 0, toPixels(context, 3));
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            String title = adValue.getTitle().getText();
            configureSingleLine(titleText);
            titleText.setText(title);
            titleLayout.addView(titleText);
            titleAndAdDescriptionLayout.addView(titleLayout);
          }
          TextView adDescTextView = new TextView(context);
          adDescTextView.setText("Sponsored");
          adDescTextView.setTextColor(Color.rgb(218, 218, 218));
          adDescTextView.setTextSize(9 * scaleRatio);
          ViewGroup.LayoutParams adDescTextParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
          adDescTextView.setLayoutParams(adDescTextParams);
          titleAndAdDescriptionLayout.addView(adDescTextView);

          // Ad Description
          if (adValue.getDesc() != null) {
            TextView adDescText = new TextView(context);
            LinearLayout.LayoutParams adDescParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, toPixels(context, 24));
            adDescText.setLayoutParams(adDescParams);
            adDescText.setTextSize(8 * scaleRatio);
            adDescText.setTextColor(Color.rgb(218, 218, 218));
            adDescText.setPadding(0, toPixels(context, 6), 0, toPixels(context, 6));
            // The description goes straight into the column below the header row, not inside the
            // title block.
            bannerLayout.addView(adDescText);
            String description = adValue.getDesc().getValue();
            configureSingleLine(adDescText);
            adDescText.setText(description);
          }

          // Image Layout - ImageView Content put inside this layout.
          FrameLayout imageLayout = new FrameLayout(context);
          // The image area is fixed at 300 x 156 before scaling, whatever sizeW and sizeH are.
          FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(toPixels(context, 300), toPixels(context, 156));
          imageLayout.setLayoutParams(imageLayoutParams);
          bannerLayout.addView(imageLayout);
          if (adValue.getMainImage() != null) {
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams imageViewParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageViewParam);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String imageUrl = adValue.getMainImage().getUrl();
            new BannerImageLoader(imageView).execute(imageUrl);
            imageLayout.addView(imageView);
          }

          // Bottom row: sponsor and call-to-action
          Log.e("AdsBannerAdGeneration", "crash here....");
          LinearLayout llDesc = new LinearLayout(context);
          LinearLayout.LayoutParams llDescParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          llDesc.setLayoutParams(llDescParams);
          llDesc.setOrientation(LinearLayout.HORIZONTAL);
          llDesc.setGravity(Gravity.LEFT);
          bannerLayout.addView(llDesc);

          // left side (show sponsor)
          LinearLayout llDescStart = new LinearLayout(context);
          // Both halves get weight 1, so they split the bottom row evenly between sponsor and
          // button.
          LinearLayout.LayoutParams llDescStartParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
          llDescStart.setLayoutParams(llDescStartParams);
          llDescStart.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
          llDesc.addView(llDescStart);

          // right side button
          LinearLayout llDescEnd = new LinearLayout(context);
          LinearLayout.LayoutParams llDescEndParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
          llDescEnd.setLayoutParams(llDescEndParams);
          llDescEnd.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
          llDesc.addView(llDescEnd);

          TextView sponsorText = new TextView(context);
          LinearLayout.LayoutParams sponsorTextParams = new LinearLayout.LayoutParams(
              toPixels(context, 150), toPixels(context, 14));
          sponsorText.setLayoutParams(sponsorTextParams);
          sponsorText.setTextSize(8 * scaleRatio);
          sponsorText.setTextColor(Color.rgb(218, 218, 218));
          // Falls back to the plain label when the sponsor holder or its value is null.
          sponsorText.setText(adValue.getSponsored() != null && adValue.getSponsored().getValue() != null
              ? "Sponsored by " + adValue.getSponsored().getValue() : "Sponsored");
          configureSingleLine(sponsorText);
          llDescStart.addView(sponsorText);

          // CTA text
          LinearLayout ctaLayout = new LinearLayout(context);
          LinearLayout.LayoutParams ctaLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          ctaLayout.setLayoutParams(ctaLinearLayoutParams);
          ctaLayout.setGravity(Gravity.CENTER);
          TextView ctaText = new TextView(context);
          LinearLayout.LayoutParams ctaTextParams = new LinearLayout.LayoutParams(
              toPixels(context, 130), toPixels(context, 25));
          ctaText.setLayoutParams(ctaTextParams);
          ctaText.setTextColor(Color.rgb(11, 144, 255));
          ctaText.setTextSize(12 * scaleRatio);
          ctaText.setBackgroundColor(Color.WHITE);
          ctaText.setGravity(Gravity.CENTER);
          GradientDrawable shape = new GradientDrawable();
          shape.setColor(Color.WHITE);
          shape.setCornerRadius(10);
          shape.setStroke(3, Color.rgb(11, 144, 255));
          ctaText.setBackgroundDrawable(shape);
          // Falls back to a fixed default label when the response has no call-to-action holder or
          // value.
          String ctaTextString = adValue.getCtatext() != null && adValue.getCtatext().getValue() != null
              ? adValue.getCtatext().getValue() : "詳しくはこちら";
          ctaText.setText(ctaTextString);
          configureSingleLine(ctaText);
          // The button is handed to the native ad object as its click target.
          adValue.setClickEvent(ctaText);
          ctaLayout.addView(ctaText);
          llDescEnd.addView(ctaLayout);

          return rootLayout;
        }

        // Applies scaleRatio, then converts dp to pixels, rounding to nearest by adding 0.5 before
        // truncating. Example: 30 at density 3 and ratio 1.125 gives 3*33.75 = 101.25, plus 0.5 is
        // 101.75, so 101.
        private int toPixels(Context context, int size) {
          Resources r = context.getResources();
          return (int) (r.getDisplayMetrics().density * (size * scaleRatio) + 0.5F);
        }
        // Keeps text to one line with an ellipsis at the end, so long text is cut off instead of
        // overflowing the fixed-height rows.
        private void configureSingleLine(TextView item) {
          item.setHorizontallyScrolling(true);
          item.setLines(1);
          item.setEllipsize(TextUtils.TruncateAt.END);
        }
      });
      // Added only after the listener is set.
      container.addView(adView, params);
    }

    /**
     * Clearing paused first lets the failure handler restart requests again.
     */
    public void resume() {
      paused = false;
      if (adView != null)
        adView.start();
    }

    public void pause() {
      paused = true;
      if (adView != null)
        adView.stop();
    }

    /**
     * adView is always set by the constructor, so this needs no null check.
     */
    public void destroy() {
      adView.destroyAdView();
    }

    public int getBannerId() {
      return bannerId;
    }

    public FrameLayout getContainer() {
      return container;
    }

    /**
     * Hiding uses INVISIBLE, so the container keeps its place and size. Showing also calls
     * requestLayout on the ad view.
     */
    public void setVisible(boolean value) {
      if (value) {
        container.setVisibility(View.VISIBLE);
        adView.requestLayout();
      } else {
        container.setVisibility(View.INVISIBLE);
      }
    }
  }
}

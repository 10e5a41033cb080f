/*
 * Shows a full-screen loading overlay with a splash image and a horizontal progress bar on top of
 * the activity's root view. The bar fills on a countdown, then the overlay fades out and is
 * removed. showLoading builds the overlay only when a network is available and no overlay is
 * showing; with no network it reports the loading as hidden at once. hideLoading runs when the
 * timer ends or when one of the two interstitial callbacks fires: it animates the bar to full, may
 * show the start interstitial, and fades the container. clearAll then resets the isShowing and
 * isHiding flags. All of this state lives in the one instance returned by getInstance.
 */
package com.ralralia.mastermind.helpers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralralia.mastermind.R;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;

public class LoadingManager {

    /**
     * Display size in pixels, filled by getScreenSizeInInches before the splash bitmap is scaled;
     * static, so it is shared across every use.
     */
    public static float WIDTH, HEIGHT;
    private final String TAG = "loading_manager_tag";
    private static LoadingManager mLoadingManagerInstance;
    private RelativeLayout loadingContainerR;
    private Bitmap bmp;
    private String cmsStartInterstitialActionID;
    /**
     * Milliseconds elapsed, added on each timer tick; it is used directly as the bar's progress
     * because the bar's max is set to loadingDuration.
     */
    private int pStatus = 0;
    private ImageView loadingBackGroundPreview;
    private ProgressBar progressBar;
    private CountDownTimer loadingTimer;
    private Activity activity;
    private ViewGroup activityRootView;
    /**
     * With the bar's max equal to the duration, each 20 ms tick adds 20 of 7000, so about 350
     * ticks fill the bar.
     */
    private int loadingDuration = 7000;
    private int loadingTick = 20;

    /* screen size and resolution params */
    private double inches;
    /**
     * Size factor set by getScreenSizeInInches and multiplied into every dipToPixels result.
     */
    private float scale;
    /**
     * isShowing blocks a second overlay until clearAll runs. isHiding keeps hideLoading from
     * running twice, for example from both the timer's finish and an interstitial callback.
     */
    private boolean isHiding = false, isShowing = false, isShowLoadingAfterCMSRestartEnabled = false;
    private LoadingManagerInterface mLoadingManagerInterface;

    private LoadingManager() {
        isHiding = false;
        isShowing = false;
        isShowLoadingAfterCMSRestartEnabled = false;
    }

    public void setLoadingManagerInterface(LoadingManagerInterface loadingManagerInterface) {
        this.mLoadingManagerInterface = loadingManagerInterface;
    }

    /**
     * Lazily creates the single instance; there is no synchronization, so it relies on calls from
     * one thread.
     */
    public static LoadingManager getInstance() {
        if (mLoadingManagerInstance == null) {
            mLoadingManagerInstance = new LoadingManager();
        }
        return mLoadingManagerInstance;
    }

    /**
     * Adopts the activity as the hide listener when it implements the interface. It shows the
     * overlay only when the restart flag is true; otherwise it just records the flag.
     */
    public void cmsStarted(Activity activity, String cmsStartInterstitialActionID, boolean isShowLoadingAfterCMSRestartEnabled) {
        if (activity instanceof LoadingManagerInterface) {
            setLoadingManagerInterface((LoadingManagerInterface) activity);
        }
        this.isShowLoadingAfterCMSRestartEnabled = isShowLoadingAfterCMSRestartEnabled;

        if (this.isShowLoadingAfterCMSRestartEnabled) {
            showLoading(activity, cmsStartInterstitialActionID);
        }
    }

    /**
     * Always asks for the overlay; showLoading still applies its network and isShowing checks.
     */
    public void onCreate(Activity activity, String cmsStartInterstitialActionID) {
        showLoading(activity, cmsStartInterstitialActionID);
    }

    private void showLoading(Activity activity, String cmsStartInterstitialActionID) {
        // The activity and action ID are stored before the check, so they are replaced even when
        // an overlay is already showing; hideLoading later uses these stored values.
        this.activity = activity;

        this.cmsStartInterstitialActionID = cmsStartInterstitialActionID;
        // With a network but an overlay already showing, neither branch runs and nothing happens;
        // only a missing network reports hidden straight away.
        if (CMSHelperFunctions.isNetworkAvailable(activity) && !isShowing) {
            isShowing = true;
            getScreenSizeInInches(activity);
            loadingContainerR = new RelativeLayout(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingContainerR.setLayoutParams(layoutParams);
            // Setting a click listener, even null, makes the view clickable, so the overlay takes
            // the touches meant for the views beneath it.
            loadingContainerR.setOnClickListener(null);
            loadingContainerR.setOnTouchListener(null);
            // The tag lets clearAll check whether the overlay is still attached before removing
            // it.
            loadingContainerR.setTag(TAG);

            loadingBackGroundPreview = new ImageView(activity);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);

            loadingBackGroundPreview.setLayoutParams(imageParams);
            loadingBackGroundPreview.setScaleType(ImageView.ScaleType.FIT_XY);
            loadingBackGroundPreview.setOnClickListener(null);
            loadingBackGroundPreview.setOnTouchListener(null);

            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Kept final because the posted runnable below reuses it to place the bar.
            final int marginBottomInPixels = dipToPixels(activity, 30);
            progressBarParams.setMargins(0, 0, 0, marginBottomInPixels);
            progressBar.setLayoutParams(progressBarParams);
            int padding = dipToPixels(activity, 20);
            progressBar.setPadding(padding, 0, padding, 0);
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.loading_style_horizontal));
            progressBar.setOnClickListener(null);
            progressBar.setOnTouchListener(null);


            /* add images and other views*/
            loadingContainerR.addView(loadingBackGroundPreview);
            loadingContainerR.addView(progressBar);

            // Add loadingContainerR to the top view of the Activity
            activityRootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            activityRootView.addView(loadingContainerR);

            // The bar has no measured height until layout, so positioning waits for a post. It
            // uses the overlay's height, as bars above the root make it shorter than the display.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setY(loadingContainerR.getHeight() - progressBar.getHeight() - marginBottomInPixels);
                }
            });

            // Paired with the loadingHidden calls made when the overlay ends or is skipped.
            CMSMain.loadingStarted();

            /** show splash screen from the drawable resources, or a black background if none exists **/
            if (loadingBackGroundPreview != null) {
                // getIdentifier returns 0 for a missing resource, so loading_splash is tried
                // first, then android_v, then a plain black background.
                if (activity != null && activity.getResources().getIdentifier("loading_splash", "drawable", activity.getPackageName()) != 0) {
                    loadResourceToImageView("loading_splash");
                } else if (activity != null && activity.getResources().getIdentifier("android_v", "drawable", activity.getPackageName()) != 0) {
                    loadResourceToImageView("android_v");
                } else {
                    loadingBackGroundPreview.setBackgroundColor(Color.BLACK);
                }
            }

            startAnimationOfProgress();

        } else if (!CMSHelperFunctions.isNetworkAvailable(activity)) {
            CMSMain.loadingHidden();
            if (mLoadingManagerInterface != null) {
                mLoadingManagerInterface.onHide();
            }
        }
    }

    /**
     * Scales the bitmap to cover the screen by using the larger of the two ratios. For example, a
     * 1080x1920 screen and a 540x1280 bitmap give ratios of 2.0 and 1.5, so the bitmap becomes
     * 1080x2560. FIT_XY then stretches it to the view's bounds.
     */
    private void loadResourceToImageView(String name) {
        bmp = BitmapFactory.decodeResource(activity.getResources(),
                activity.getResources().getIdentifier(
                        name, "drawable", activity.getPackageName()));
        if (bmp != null) {
            final float w_ratio = WIDTH / bmp.getWidth();
            final float h_ratio = HEIGHT / bmp.getHeight();
            final float bmp_ratio = Math.max(w_ratio, h_ratio);
            bmp = Bitmap.createScaledBitmap(bmp,
                    (int) (bmp.getWidth() * bmp_ratio),
                    (int) (bmp.getHeight() * bmp_ratio),
                    true);
            loadingBackGroundPreview.setImageBitmap(bmp);
        } else {
            loadingBackGroundPreview.setBackgroundColor(Color.BLACK);
        }
    }

    private void startAnimationOfProgress() {

        if (progressBar != null && loadingContainerR != null) {
            // Setting the max to the duration lets progress be counted in milliseconds, not
            // percent.
            progressBar.setMax(loadingDuration);
            pStatus = 0;
            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {
                public void onTick(long millisUntilFinished) {
                    pStatus += loadingTick;
                    // Stops the progress from passing the max if ticks add up past the duration.
                    if (pStatus <= loadingDuration) {
                        if (progressBar != null) {
                            progressBar.setProgress(pStatus);
                        }
                    }
                }

                // When the timer runs out with no hide already started, the overlay closes without
                // an interstitial.
                public void onFinish() {
                    if (!isHiding) {
                        hideLoading(false);
                    }
                }
            }.start();
        }
    }

    /**
     * Called when the start interstitial is ready: the overlay closes and the interstitial is
     * shown.
     */
    public void startInterstitialAvaiableForActionID() {
        hideLoading(true);
    }

    /**
     * Called when no start interstitial is available: the overlay closes without one.
     */
    public void startInterstitialUnavaiableForActionID() {
        hideLoading(false);
    }

    /**
     * Cancels the timer so no further ticks move the bar, then animates the bar from its current
     * progress to its max over 300 ms. At the end it either shows the interstitial and fades the
     * overlay 500 ms later, or fades it at once. onHide and loadingHidden fire when the bar
     * completes, before the fade has finished.
     */
    private void hideLoading(final boolean isInterstitialLoaded) {
        if (!isHiding) {
            isHiding = true;
            if (loadingTimer != null) {
                loadingTimer.cancel();
            }
            if (progressBar != null) {
                int progress = progressBar.getProgress();
                final ValueAnimator animator = ValueAnimator.ofInt(progress, progressBar.getMax());
                animator.setDuration(300);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animator.removeAllListeners();
                        if (isInterstitialLoaded) {
                            CMSMain.showStartInterstitialForActionID(activity, cmsStartInterstitialActionID);
                            // The 500 ms delay means the interstitial is requested before the
                            // overlay starts fading.
                            new CountDownTimer(500, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    animateLoadingContainer();
                                }
                            }.start();
                            if (mLoadingManagerInterface != null) {
                                mLoadingManagerInterface.onHide();
                            }
                        } else {
                            animateLoadingContainer();
                            if (mLoadingManagerInterface != null) {
                                mLoadingManagerInterface.onHide();
                            }
                        }
                        CMSMain.loadingHidden();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (int) animation.getAnimatedValue();
                        // Copies each animated value into the bar so it visibly fills to the end.
                        progressBar.setProgress(animatedValue);
                    }
                });
                animator.start();
            } else {
                // No overlay was built (the bar comes with it), so nothing fades and clearAll never
                // runs: hiding ends here, and a later overlay can hide again.
                animateLoadingContainer();
                isHiding = false;
            }
        }

    }

    /**
     * Fades the overlay to transparent over 300 ms. clearAll runs on either end or cancel, so the
     * flags are reset even when the fade is interrupted.
     */
    private void animateLoadingContainer() {
        if (loadingContainerR != null) {

            loadingContainerR.animate()
                    .alpha(0.f)
                    .setDuration(300)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The listener stays on the view's animator, so it is cleared here to
                            // keep later animate() calls on the same view from running clearAll
                            // again.
                            loadingContainerR.animate().setListener(null);
                            clearAll();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            clearAll();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).start();
        }
    }


    /**
     * Hides the overlay, frees the bitmap, detaches the overlay if it is still attached, and
     * resets both flags so showLoading can build a new one.
     */
    private void clearAll() {
        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setOnTouchListener(null);
        loadingContainerR.setVisibility(View.GONE);
        // The bitmap is recycled only after the view is gone, and the field is set to null so the
        // recycled bitmap is never used again.
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }

        if (activityRootView == null) {
            activityRootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        }

        // Removes the overlay only while a view with the tag is still found under the root.
        if (activity != null && activityRootView != null && activityRootView.findViewWithTag(TAG) != null) {
            activityRootView.removeView(loadingContainerR);
        }

        isHiding = false;
        isShowing = false;
    }

    /**
     * Based on the measured size in inches of the device a scale will be set for all dimensions that will be
     * applied accordingly to each device and used eventually afterwards when the dip to pixels will be applied
     * to the values.
     *
     * @param context
     */
    public void getScreenSizeInInches(Context context) {
        // Reads the raw display size into WIDTH and HEIGHT and works out the diagonal in inches as
        // diagonal pixels divided by densityDpi. densityDpi is the density bucket, not the exact
        // physical dpi, so the result is approximate. For example, 1080x1920 at 480 gives about
        // 2203 / 480 ≈ 4.6 inches, which leaves the scale at 1.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(dm);
        Display display = windowManager.getDefaultDisplay();

        WIDTH = display.getWidth();  // deprecated
        HEIGHT = display.getHeight();  // deprecated

        DisplayMetrics dm2 = context.getResources().getDisplayMetrics();

        inches = Math.sqrt((dm2.widthPixels * dm2.widthPixels) + (dm2.heightPixels * dm2.heightPixels)) / dm2.densityDpi;

        // dipToPixels applies the density, so the scale is the size factor alone.
        scale = 1;

        // Larger screens get a larger scale, everything else uses 1
        if (inches > 9) {
            scale *= 2;
        } else if (inches > 6) {
            scale *= 1.5;
        } else {
            scale = 1;
        }
    }

    /**
     * Convert the dp to pixel based on logical density of the screen and the device scale.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dip     A value in dp (Device independent pixels) unit. Which we need to convert into pixels
     * @return An int value to represent px equivalent to dp depending on device density and scale
     */
    private int dipToPixels(Context context, float dip) {
        // For example, 30 dp at a density of 3.0 is 90 px; with a scale of 1.5 it rounds to 135
        // px.
        DisplayMetrics r = context.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r);
        return Math.round(px * scale);
    }

    /**
     * onHide is called once the overlay's bar completes, or at once when there is no network.
     */
    public interface LoadingManagerInterface {
        void onHide();
    }
}

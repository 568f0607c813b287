/*
 * Shows a non-cancellable star-rating dialog and sends a submitted rating either to a feedback
 * dialog or to the store or an in-app review. The builder initialises PrefsStore, creates the
 * dialog and passes the threshold, app id and secret, and flags through its chained setters. When
 * the window first gains focus, a repeating animator sweeps the bar's progress and moves a swipe
 * icon across it. The first touch on the bar stops that sweep and shows the submit button.
 * Submitting compares the bar's progress with the threshold and notifies the listener. When
 * finishOnRate is set, it then opens the chosen destination and dismisses.
 */
package app.rating

import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import java.util.Locale

import feedback.FeedbackDialog
import prefs.PrefsStore

/**
 * Constructed only through RatingDialogBuilder.build, which also initialises PrefsStore before the
 * submit path reads it.
 */
class RatingDialog private constructor(private val activity: FragmentActivity): Dialog(activity, R.style.RatingDialog) {
    private val ratingBar: RatingBar by lazy { findViewById(R.id.rating_bar) }
    private val swipeIcon: ImageView by lazy { findViewById(R.id.swipe_icon) }
    private val hintText: TextView by lazy { findViewById(R.id.hint_text) }
    private val submitButton: TextView by lazy { findViewById(R.id.submit) }

    /**
     * Ratings at or below this value go to feedback and higher ones go to review or the store.
     * With the default 3, ratings 1 to 3 open feedback and 4 or more do not.
     */
    private var threshold = 3f
    /**
     * The feedback dialog gets the app id and secret only when both are non-empty.
     */
    private var appId = ""
    private var appSecret = ""
    private var finishOnRate = true
    private var reviewEnabled = false

    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnRatingListener? = null
    /**
     * Set on the first touch so the reveal and animator cancel run once.
     */
    private var touched = false
    /**
     * Keeps the animator from being configured again on later focus gains, each of which would add
     * another update listener.
     */
    private var pulsePending = true
    /**
     * One cycle runs from 1 to 7; onPulse maps the value to progress and to the icon offset.
     */
    private val pulseAnimator = ValueAnimator.ofFloat(1F, 7F)

    init {
        setContentView(R.layout.dialog_rating)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        findViewById<View>(R.id.content_panel).setOnClickListener(::onNoopClick)
        findViewById<View>(R.id.close).setOnClickListener(::onCloseClick)
        // Together with the empty onBackPressed, this leaves the close button and submit as the
        // only ways to dismiss.
        setCancelable(false)
        ratingBar.stepSize = 1f
        ratingBar.setIsIndicator(false)
        submitButton.visibility = View.INVISIBLE
        swipeIcon.visibility = View.INVISIBLE
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            submitButton.isEnabled = rating >= 1
        }
        ratingBar.setOnTouchListener(::onRatingTouched)
        submitButton.setOnClickListener(::onSubmitClick)
    }

    // Swallows clicks on the dialog body.
    private fun onNoopClick(v: View) {
    }

    private fun onCloseClick(v: View) {
        // Skips the tap when RateUtils.isFastClick returns true.
        if (RateUtils.isFastClick()) {
            return
        }

        // Stops the infinite animator so it no longer writes to the views after dismissal.
        pulseAnimator.cancel()
        dismiss()
    }

    private fun onRatingTouched(v: View, event: MotionEvent): Boolean {
        if (!touched) {
            touched = true
            hintText.isInvisible = true
            submitButton.isVisible = true
            swipeIcon.isInvisible = true
            pulseAnimator.cancel()
        }
        // Returning false lets the RatingBar still handle the touch and change its rating.
        return false
    }

    private fun onSubmitClick(v: View) {
        if (RateUtils.isFastClick()) {
            return
        }

        // This uses the integer progress, not the float rating. With threshold 3, progress 3 takes
        // this branch and progress 4 takes the else branch.
        if (ratingBar.progress <= threshold) {
            listener?.onRated(ratingBar.progress)
            // When finishOnRate is false, only the listener is told and the dialog stays open.
            if (finishOnRate) {
                if (appId.isNotEmpty() && appSecret.isNotEmpty()) {
                    FeedbackDialog.show(activity, appVersion, appId, appSecret)
                } else {
                    FeedbackDialog.show(activity, appVersion)
                }
                dismiss()
            }
        } else {
            listener?.onRated(ratingBar.progress)
            if (reviewEnabled) {
                if (RateUtils.hasClass("com.google.android.play.core.review.ReviewManager")) {
                    if (finishOnRate) {
                        // The stored flag defaults to true, so only the first high rating launches
                        // the in-app review. Later ones open the store.
                        if (PrefsStore.getBoolean("com.ixtafen.dialog.rate.first", true)) {
                            InAppReview.launch(activity)
                            PrefsStore.putBoolean("com.ixtafen.dialog.rate.first", false)
                            // The dialog stays up for 2000 ms after the review launches before it
                            // closes.
                            handler.postDelayed(this::dismissLater, 2000)
                        } else {
                            RateUtils.openStore(activity)
                            dismiss()
                        }
                    }
                } else {
                    if (finishOnRate) {
                        RateUtils.openStore(activity)
                        dismiss()
                    }
                }
            } else {
                if (finishOnRate) {
                    RateUtils.openStore(activity)
                    dismiss()
                }
            }
        }
    }

    private fun dismissLater() {
        dismiss()
    }

    private fun onPulse(isRtl: Boolean, animator: ValueAnimator) {
        // With a 500 px bar at value 3.5, progress is 3 and the icon sits at 250 px, or at -250 px
        // when right-to-left.
        ratingBar.progress = (animator.animatedValue as Float).toInt()
        if (isRtl) {
            // At value 6 the icon sits one full bar width from its start, mirrored to the left in
            // right-to-left locales.
            swipeIcon.translationX = -((animator.animatedValue as Float) - 1) / 5f * ratingBar.width
        } else {
            swipeIcon.translationX = ((animator.animatedValue as Float) - 1) / 5f * ratingBar.width
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing the listener after dismissal means no later rating callback reaches it.
        listener = null
    }

    private val appVersion: String? get() {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Throwable) {
            throw e
        }
    }

    fun setFinishOnRate(finishOnRate: Boolean): RatingDialog {
        this.finishOnRate = finishOnRate
        return this
    }

    override fun onBackPressed() {
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Starts only on the first gain of focus, once the bar has been laid out and
        // ratingBar.width is usable in onPulse.
        if (pulsePending && hasFocus) {
            pulsePending = false
            val locale = Locale.getDefault()
            // The direction comes from the default locale, not from the view, and is fixed for the
            // life of the animator.
            val isRtl = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
            swipeIcon.visibility = View.VISIBLE
            pulseAnimator.duration = 1200
            pulseAnimator.repeatCount = ValueAnimator.INFINITE
            pulseAnimator.repeatMode = ValueAnimator.RESTART
            pulseAnimator.addUpdateListener { onPulse(isRtl, it) }
            pulseAnimator.start()
        }
    }

    fun setAppId(ixtafenAppId: String): RatingDialog {
        appId = ixtafenAppId
        return this
    }

    fun setAppSecret(ixtafenAppSecret: String): RatingDialog {
        appSecret = ixtafenAppSecret
        return this
    }

    fun setThreshold(threshold: Float): RatingDialog {
        this.threshold = threshold
        return this
    }

    fun setListener(listener: OnRatingListener?): RatingDialog {
        this.listener = listener
        return this
    }

    fun setReviewEnabled(reviewEnabled: Boolean): RatingDialog {
        this.reviewEnabled = reviewEnabled
        return this
    }

    class RatingDialogBuilder {
        private var threshold = 3f
        private var finishOnRate = true

        fun setThreshold(threshold: Int): RatingDialogBuilder {
            // The builder accepts whole numbers, which fit the integer progress comparison in
            // onSubmitClick.
            this.threshold = threshold.toFloat()
            return this
        }

        fun build(activity: FragmentActivity, ixtafenAppId: String, ixtafenAppSecret: String, reviewEnabled: Boolean): RatingDialog {
            // Must run before any submit, because the review branch reads and writes PrefsStore.
            PrefsStore.init(activity)
            val ratingDialog = RatingDialog(activity)
            ratingDialog.setThreshold(threshold)
            ratingDialog.setReviewEnabled(reviewEnabled)
            ratingDialog.setAppId(ixtafenAppId)
            ratingDialog.setAppSecret(ixtafenAppSecret)
            ratingDialog.setFinishOnRate(finishOnRate)
            return ratingDialog
        }
    }

    /**
     * Receives the bar's integer progress on every submit that passes the fast-click check,
     * whichever branch follows.
     */
    fun interface OnRatingListener {
        fun onRated(rating: Int)
    }
}

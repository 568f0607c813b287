// Stand-in for the Play In-App Review library's ReviewInfo (a Play Store service, not rebuilt): the token of a
// requested review flow, handed back to launchReviewFlow.
package com.google.android.play.core.review;

public final class ReviewInfo {
}

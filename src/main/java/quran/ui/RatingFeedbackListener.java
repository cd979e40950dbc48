/*
 * Relabels a button as the rating bar changes: ratings below 4 show Feedback, and ratings of 4 or
 * more show Rate 5 Star.
 */
package quran.ui;

import android.widget.Button;
import android.widget.RatingBar;

public final class RatingFeedbackListener
		implements RatingBar.OnRatingBarChangeListener {
	public final Button button;

	public RatingFeedbackListener(Button button) {
		this.button = button;
	}

	@Override
    public final void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		button.setText((rating < 4) ? "Feedback" : "Rate 5 Star");
	}
}

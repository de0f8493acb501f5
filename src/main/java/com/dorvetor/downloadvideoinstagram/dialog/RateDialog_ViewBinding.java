/*
 * Wires RateDialog's fields and click handlers to the views of the inflated rate layout, and
 * undoes that wiring in unbind(). The constructor looks up each required id, stores the view in
 * the dialog's package-visible fields and attaches click listeners that call onStarClick,
 * onClickButomDialog or both. It keeps its own reference to each view that received a listener so
 * that unbind() can detach them. unbind() may run only once.
 */
package com.dorvetor.downloadvideoinstagram.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvetor.downloadvideoinstagram.R;

public class RateDialog_ViewBinding implements Unbinder {
    /**
     * The dialog being bound; unbind() sets it to null and uses that to detect a repeated call.
     */
    private RateDialog target;
    /**
     * Views that received click listeners, kept only so that unbind() can remove those listeners.
     */
    private View btnRateNowView;
    private View btnLaterView;
    private View btnFeedbackView;
    private View btnRateView;
    private View star1View;
    private View star2View;
    private View star3View;
    private View star4View;
    private View star5View;

    /**
     * Each required lookup throws an exception carrying its description string if the id is absent
     * from the layout, so dialog_rate must contain every id used here.
     */
    public RateDialog_ViewBinding(final RateDialog rateDialog, View view) {
        this.target = rateDialog;

        rateDialog.ll_emoji = Utils.findRequiredViewAsType(view, R.id.ll_emoji, "field 'll_emoji'", LinearLayout.class);
        rateDialog.ll_rate = Utils.findRequiredViewAsType(view, R.id.ll_rate, "field 'll_rate'", LinearLayout.class);
        rateDialog.ll_btn = Utils.findRequiredViewAsType(view, R.id.ll_btn, "field 'll_btn'", LinearLayout.class);
        // The description names both handlers because Later is routed to onStarClick and then to
        // onClickButomDialog.
        View laterView = Utils.findRequiredView(view, R.id.btn_later, "field 'btn_later', method 'onStarClick', and method 'onClickButomDialog'");

        rateDialog.btn_later = Utils.castView(laterView, R.id.btn_later, "field 'btn_later'", Button.class);
        this.btnLaterView = laterView;
        // ButterKnife's debouncing listener ignores repeated clicks until a re-enable posted after
        // the first click has run, guarding the handlers against double taps.
        laterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // onStarClick runs first: its switch ignores btn_later, but the lines before the
                // switch still show the emoji row and enable Rate before onClickButomDialog
                // dismisses the dialog.
                rateDialog.onStarClick(view);
                rateDialog.onClickButomDialog(view);
            }
        });
        rateDialog.txt_content = Utils.findRequiredViewAsType(view, R.id.txt_content, "field 'txt_content'", TextView.class);
        View rateView = Utils.findRequiredView(view, R.id.btn_rate, "field 'btn_rate', method 'onStarClick', and method 'onClickButomDialog'");
        rateDialog.btn_rate = Utils.castView(rateView, R.id.btn_rate, "field 'btn_rate'", Button.class);
        this.btnRateView = rateView;
        rateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Same order as for Later: onStarClick's opening lines run for btn_rate, then
                // onClickButomDialog reads the rating set by an earlier star tap.
                rateDialog.onStarClick(view);
                rateDialog.onClickButomDialog(view);
            }
        });
        rateDialog.imv_emoji = Utils.findRequiredViewAsType(view, R.id.imv_emoji, "field 'imv_emoji'", ImageView.class);
        rateDialog.tv_emoji = Utils.findRequiredViewAsType(view, R.id.tv_emoji, "field 'tv_emoji'", TextView.class);
        rateDialog.ll_review = Utils.findRequiredViewAsType(view, R.id.ll_review, "field 'll_review'", LinearLayout.class);
        rateDialog.imv_star = Utils.findRequiredViewAsType(view, R.id.imv_star, "field 'imv_star'", ImageView.class);

        // Each star is looked up here as a click target and again at the end of the constructor as
        // a member of imvStars; both lookups return the same view for the same id.
        this.star1View = Utils.findRequiredView(view, R.id.imv_star1, "method 'onStarClick'");

        this.star1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rateDialog.onStarClick(view);
            }
        });

        this.star2View = Utils.findRequiredView(view, R.id.imv_star2, "method 'onStarClick'");

        this.star2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rateDialog.onStarClick(view);
            }
        });

        this.star3View = Utils.findRequiredView(view, R.id.imv_star3, "method 'onStarClick'");

        this.star3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rateDialog.onStarClick(view);
            }
        });

        this.star4View = Utils.findRequiredView(view, R.id.imv_star4, "method 'onStarClick'");

        this.star4View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rateDialog.onStarClick(view);
            }
        });

        this.star5View = Utils.findRequiredView(view, R.id.imv_star5, "method 'onStarClick'");

        this.star5View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rateDialog.onStarClick(view);
            }
        });

        // Rate-now and feedback have no fields on the dialog; they only route clicks to
        // onClickButomDialog.
        this.btnRateNowView = Utils.findRequiredView(view, R.id.btn_rate_now, "method 'onClickButomDialog'");

        this.btnRateNowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rateDialog.onClickButomDialog(view);
            }
        });

        this.btnFeedbackView = Utils.findRequiredView(view, R.id.btn_feedback, "method 'onClickButomDialog'");

        this.btnFeedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                rateDialog.onClickButomDialog(view);
            }
        });

        // The array order fixes the indexes onStarClick uses: imvStars.get(0) is imv_star1, and so
        // on up to get(4) for imv_star5.
        rateDialog.imvStars = Utils.listOf(new ImageView[]{Utils.findRequiredViewAsType(view, R.id.imv_star1, "field 'imvStars'", ImageView.class), Utils.findRequiredViewAsType(view, R.id.imv_star2, "field 'imvStars'", ImageView.class), Utils.findRequiredViewAsType(view, R.id.imv_star3, "field 'imvStars'", ImageView.class), Utils.findRequiredViewAsType(view, R.id.imv_star4, "field 'imvStars'", ImageView.class), Utils.findRequiredViewAsType(view, R.id.imv_star5, "field 'imvStars'", ImageView.class)});
    }

    /**
     * Clears every bound field and removes every listener so the dialog and the views stop
     * referring to each other; a second call finds target null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        RateDialog rateDialog = this.target;
        if (rateDialog != null) {
            this.target = null;
            rateDialog.ll_emoji = null;
            rateDialog.ll_rate = null;
            rateDialog.ll_btn = null;
            rateDialog.btn_later = null;
            rateDialog.txt_content = null;
            rateDialog.btn_rate = null;
            rateDialog.imv_emoji = null;
            rateDialog.tv_emoji = null;
            rateDialog.ll_review = null;
            rateDialog.imv_star = null;
            rateDialog.imvStars = null;
            this.btnLaterView.setOnClickListener(null);
            this.btnLaterView = null;
            this.btnRateView.setOnClickListener(null);
            this.btnRateView = null;
            this.star1View.setOnClickListener(null);
            this.star1View = null;
            this.star2View.setOnClickListener(null);
            this.star2View = null;
            this.star3View.setOnClickListener(null);
            this.star3View = null;
            this.star4View.setOnClickListener(null);
            this.star4View = null;
            this.star5View.setOnClickListener(null);
            this.star5View = null;
            this.btnRateNowView.setOnClickListener(null);
            this.btnRateNowView = null;
            this.btnFeedbackView.setOnClickListener(null);
            this.btnFeedbackView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Combines a Dialog with a builder that inflates a subclass layout, lets the dialog find its frame
 * views in it, then copies the builder's title, message, icon, cancelable flag and button settings
 * and calls initConent to wire everything. Subclasses supply the layout and the dialog instance on
 * the builder side, and the content lookup, display, save and reset on the dialog side. The frame
 * views exist only after addContentView, so setTitle and setIcon update them only from then on.
 * Button texts are read once by initConent, while listeners are read again at click time.
 */
package com.tencent.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcalendar.R;

/**
 * Frame of the app's dialogs: title, icon and two buttons that live in each dialog layout beside
 * the content the subclass owns. The positive button saves the content before its listener runs,
 * the negative one resets it first.
 */
public abstract class AbstractDialog extends Dialog {

	public enum DialogType {
		Alert, Edit, List
	}

	public enum ListType {
		Single, Mutiple, Direct
	}

	/**
	 * Only stored here, since setMessage updates no view; subclasses read this field when they
	 * show the message.
	 */
	protected CharSequence message;
	protected Drawable mIcon;
	protected boolean bCancelable = true;
	protected CharSequence positiveButtonText;
	protected CharSequence negativeButtonText;
	protected DialogInterface.OnClickListener positiveButtonClickListener;
	protected DialogInterface.OnClickListener negativeButtonClickListener;
	/**
	 * Found in addContentView. initConent uses both buttons without a null check, so every dialog
	 * layout must contain both button ids.
	 */
	protected Button btnPositive;
	protected Button btnNegative;

	/**
	 * Null until addContentView runs, or when the layout lacks the id; setTitle and setIcon then
	 * skip the view update.
	 */
	private TextView tvTitle;
	private ImageView ivIcon;
	private View leftSpacer;
	private View rightSpacer;

	public AbstractDialog(Context context, int theme) {
		super(context, theme);
	}

	/** Looks up the content views in the inflated layout. */
	protected abstract void initContentView(View view);

	/** Shows the current state in the content views. */
	protected abstract void initContentPanel();

	/** Drops unsaved changes (negative button). */
	public abstract void resetContent();

	/** Keeps the changes (positive button). */
	public abstract void saveContent();

	public abstract DialogType getDialogType();

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		// Frame views are looked up before initContentView and before the view is attached, so
		// subclasses can already use btnPositive and btnNegative inside initContentView.
		tvTitle = (TextView) view.findViewById(R.id.tvAlertTitle);
		ivIcon = (ImageView) view.findViewById(R.id.ivAlertIcon);
		btnPositive = (Button) view.findViewById(R.id.btnPositiveButton);
		btnNegative = (Button) view.findViewById(R.id.btnNegativeButton);
		leftSpacer = view.findViewById(R.id.leftSpacer);
		rightSpacer = view.findViewById(R.id.rightSpacer);
		initContentView(view);
		super.addContentView(view, params);
	}

	@Override
	public void setTitle(CharSequence title) {
		// super.setTitle keeps the window title in step even when the layout has no title view.
		super.setTitle(title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void setMessage(CharSequence message) {
		this.message = message;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
		if (ivIcon != null) {
			ivIcon.setImageDrawable(icon);
			// A null icon hides the view with GONE, so it gives up its space instead of leaving a
			// gap.
			ivIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
		}
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setPositiveButton(getContext().getText(textId), listener);
	}

	/** Only stores; the button reads the listener when it is clicked. */
	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		positiveButtonText = text;
		positiveButtonClickListener = listener;
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setNegativeButton(getContext().getText(textId), listener);
	}

	public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		negativeButtonText = text;
		negativeButtonClickListener = listener;
	}

	/**
	 * Wires the buttons and fills the content; runs once the layout, texts and listeners are set.
	 * A button without text is hidden and the other one centred. A button without listener
	 * dismisses.
	 */
	protected void initConent() {
		// With no positive text, the positive button goes INVISIBLE and centerButton(btnNegative)
		// then collapses it to GONE. With neither text, both buttons end up GONE.
		if (positiveButtonText != null) {
			btnPositive.setText(positiveButtonText);
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// saveContent runs before the listener or dismiss, so a listener already sees
					// the saved content; it also runs when no listener is set.
					saveContent();
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(AbstractDialog.this,
								DialogInterface.BUTTON_POSITIVE);
					} else {
						dismiss();
					}
				}
			});
		} else {
			btnPositive.setVisibility(View.INVISIBLE);
			centerButton(btnNegative);
		}

		if (negativeButtonText != null) {
			btnNegative.setText(negativeButtonText);
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// resetContent runs first in the same way, so edits are discarded before the
					// listener hears of the negative click.
					resetContent();
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(AbstractDialog.this,
								DialogInterface.BUTTON_NEGATIVE);
					} else {
						dismiss();
					}
				}
			});
		} else {
			btnNegative.setVisibility(View.GONE);
			centerButton(btnPositive);
		}

		// Content is filled after the buttons are set up, so nothing initContentPanel does to the
		// buttons is overwritten here.
		initContentPanel();
	}

	/**
	 * Leaves the button alone in the middle of the button row: the other hidden button gives up
	 * its place and the spacers take a quarter on each side.
	 */
	protected void centerButton(View button) {
		// Any view other than btnPositive is treated as the negative button, so its partner is
		// then btnPositive.
		Button other = button == btnPositive ? btnNegative : btnPositive;
		// A partner that is still visible is left as it is. Only an already hidden one is
		// collapsed to GONE, which takes it out of the row's layout.
		if (other.getVisibility() != View.VISIBLE) {
			other.setVisibility(View.GONE);
		}
		// Spacers are optional; when either spacer id is missing, nothing further changes.
		if (leftSpacer != null && rightSpacer != null) {
			leftSpacer.setVisibility(View.VISIBLE);
			rightSpacer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps settings until create. create does not clear them, so each call inflates a new layout
	 * and returns a new dialog with the same settings.
	 */
	public static abstract class AbstractBuilder {
		protected Context mContext;
		protected CharSequence title;
		protected CharSequence message;
		protected Drawable mIcon;
		protected boolean bCancelable = true;
		protected CharSequence positiveButtonText;
		protected CharSequence negativeButtonText;
		protected DialogInterface.OnClickListener positiveButtonClickListener;
		protected DialogInterface.OnClickListener negativeButtonClickListener;

		public AbstractBuilder(Context context) {
			mContext = context;
		}

		protected abstract int getDialogLayout();

		protected abstract AbstractDialog createDialog(Context mContext, int style);

		public AbstractBuilder setTitle(int titleId) {
			title = mContext.getText(titleId);
			return this;
		}

		public AbstractBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public AbstractBuilder setMessage(int messageId) {
			message = mContext.getText(messageId);
			return this;
		}

		public AbstractBuilder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public AbstractBuilder setIcon(int iconId) {
			mIcon = mContext.getResources().getDrawable(iconId);
			return this;
		}

		public AbstractBuilder setIcon(Drawable icon) {
			mIcon = icon;
			return this;
		}

		public AbstractBuilder setCancelable(boolean cancelable) {
			bCancelable = cancelable;
			return this;
		}

		public AbstractBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getText(textId), listener);
		}

		public AbstractBuilder setPositiveButton(CharSequence text,
				DialogInterface.OnClickListener listener) {
			positiveButtonText = text;
			positiveButtonClickListener = listener;
			return this;
		}

		public AbstractBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getText(textId), listener);
		}

		public AbstractBuilder setNegativeButton(CharSequence text,
				DialogInterface.OnClickListener listener) {
			negativeButtonText = text;
			negativeButtonClickListener = listener;
			return this;
		}

		public AbstractDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent drops the root's own layout params; addContentView then
			// supplies match-parent width and wrap-content height.
			View layout = inflater.inflate(getDialogLayout(), null);
			// Every builder uses the same theme style; a subclass chooses only the dialog class,
			// through createDialog.
			AbstractDialog dialog = createDialog(mContext, R.style.DefaultAlertDialog);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Title and icon must follow addContentView, because the views they update are found
			// there.
			dialog.setTitle(title);
			// setMessage comes after addContentView: some dialogs show it at once.
			dialog.setMessage(message);
			dialog.setIcon(mIcon);
			dialog.setCancelable(bCancelable);
			// A null text here is what makes initConent hide that button.
			dialog.setPositiveButton(positiveButtonText, positiveButtonClickListener);
			dialog.setNegativeButton(negativeButtonText, negativeButtonClickListener);
			// Runs last, because it needs the buttons found and both texts and listeners copied
			// onto the dialog.
			dialog.initConent();
			return dialog;
		}
	}
}

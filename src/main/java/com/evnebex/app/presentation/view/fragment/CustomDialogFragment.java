/*
 * Shows a configurable dialog whose layout, texts, buttons, style and listeners are all driven by
 * an arguments bundle that the nested Builder fills. onCreate reads the theme, and onCreateView
 * inflates the layout and fills or removes the title, message and icon. onActivityCreated then
 * sizes the window, wires the buttons and, for each boolean flag, attaches list, cancel or key
 * listeners. Every receiver is looked up in the same order: the target fragment, then this
 * fragment, then the hosting activity. The request code and the 'parameter' bundle go back with
 * every callback, so one host can tell several dialogs apart.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evnebex.app.R;

public class CustomDialogFragment extends DialogFragment {

	/**
	 * Button click receiver, called from the shared click listener according to the button id. If
	 * no candidate implements it, clicks do nothing, and nothing in this class dismisses the
	 * dialog on a click.
	 */
	public interface Callback {

		public void onNeutralClick(Dialog dialog, int requestCode, Bundle parameter);

		public void onNegativeClick(Dialog dialog, int requestCode, Bundle parameter);

		public void onPositiveClick(Dialog dialog, int requestCode, Bundle parameter);
	}

	/**
	 * Looked up only when the 'onCancel' flag is set; if no candidate implements it,
	 * onActivityCreated throws.
	 */
	public interface CancelCallback {
		public void onCancel(Dialog dialog, int requestCode, Bundle parameter);
	}

	/**
	 * Receives the dialog's list view to fill; with the 'onItem' flag set, the list must have an
	 * adapter once this returns.
	 */
	public interface Items {
		public void onItems(Dialog dialog, ListView listView, int requestCode, Bundle parameter);
	}

	/**
	 * Extends Items, so one receiver both fills the list through onItems and gets selection
	 * changes.
	 */
	public interface ItemSelectedCallback extends CustomDialogFragment.Items {
		public void onItemSelected(Dialog dialog, int requestCode, Bundle parameter, AdapterView<?> parentFragment, View view, int position, long id);
		public void onNothingSelected(Dialog dialog, int requestCode, Bundle parameter, AdapterView<?> parentFragment);
	}

	public interface SingleChoice {
		public void onSingleChoice(Dialog dialog, int requestCode, Bundle parameter, AdapterView<?> parentFragment, View view, int position, long id);
	}

	public interface MultipleChoice {
		public void onMultipleChoice(Dialog dialog, ListView listView, int requestCode, Bundle parameter);
	}

	/**
	 * The boolean result goes straight back to the dialog's key listener, so returning true
	 * consumes the key event.
	 */
	public interface KeyCallback {
		public boolean onKey(Dialog dialog, int requestCode, Bundle parameter, int key, KeyEvent event);
	}

	/**
	 * Collects settings in public fields and writes them to a Bundle in build(). Only the request
	 * code, target, layout and items flag have setters; the other fields are assigned directly.
	 */
	public static class Builder {

		public int requestCode;
		public int layout;
		public int theme;
		public boolean cancelable;
		public int messageId;
		public int positiveTextId;
		public int negativeTextId;
		public boolean callback;
		public boolean items;
		public int windowAnimation;
		public int gravity;
		public Fragment target;

		/**
		 * Defaults are cancelable, the app dialog theme, the stock custom_dialog layout and the
		 * dialog animation. The text ids stay 0, which build() treats as unset.
		 */
		public Builder() {
			this.cancelable = true;
			this.theme = R.style.AppTheme_Dialog;
			this.layout = R.layout.custom_dialog;
			this.windowAnimation = R.style.AppTheme_Dialog_Animation;
			this.gravity = 17;
		}

		public Builder setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public Builder setTarget(Fragment target) {
			this.target = target;
			return this;
		}

		public Builder setLayoutResourceId(int layout) {
			this.layout = layout;
			return this;
		}

		public Builder setItems(boolean items) {
			this.items = items;
			return this;
		}

		/**
		 * A zero text id is left out of the bundle, so later code sees its key as absent and, in
		 * the stock layouts, removes the matching view or button. The singleChoice, multiple,
		 * onCancel, onItem and onKey flags are written as false, so a bundle from this builder
		 * does not enable those branches.
		 */
		public CustomDialogFragment build() {
			CustomDialogFragment dialogFragment = new CustomDialogFragment();

			Bundle args = new Bundle();
			args.putInt("requestCode", requestCode);
			if (!TextUtils.isEmpty(null)) {
				args.putString("titleText", null);
			}
			if (messageId != 0) {
				args.putInt("message", messageId);
			}
			if (!TextUtils.isEmpty(null)) {
				args.putString("messageText", null);
			}
			if (positiveTextId != 0) {
				args.putInt("positiveText", positiveTextId);
			}
			if (negativeTextId != 0) {
				args.putInt("negativeText", negativeTextId);
			}
			args.putBoolean("callback", callback);
			args.putBoolean("singleChoice", false);
			args.putBoolean("multiple", false);
			args.putBoolean("cancelable", cancelable);
			args.putInt("theme", theme);
			args.putInt("windowAnimation", windowAnimation);
			args.putInt("layout", layout);
			args.putInt("gravity", gravity);
			args.putBoolean("items", items);
			args.putBoolean("onCancel", false);
			args.putBoolean("onItem", false);
			args.putBoolean("onKey", false);
			args.putBundle("parameter", null);
			// Registering the target fragment with the request code is what lets onActivityCreated
			// choose it first when looking up receivers.
			if (target != null) {
				dialogFragment.setTargetFragment(target, requestCode);
			}

			dialogFragment.setArguments(args);

			return dialogFragment;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When re-created from saved state, the fragment asks for its own dismissal instead of
		// showing the dialog again.
		if (savedInstanceState != null) {
			dismiss();
		}

		// Arguments are required here, so a fragment created without them fails with a
		// NullPointerException.
		int theme = getArguments().getInt("theme");
		// no-frame style with a panel theme unless a theme was given
		setStyle(STYLE_NO_FRAME, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Inflated without a parent, so no container-relative layout params are applied to the
		// root view.
		View view = inflater.inflate(args.getInt("layout"), null);

		// A 'title' resource id takes priority over 'titleText'. If neither gives text, the stock
		// layouts drop both the title view and the divider from the contents column.
		String title = "";
		if (args.containsKey("title")) {
			title = getResources().getString(args.getInt("title"));
		} else if (args.containsKey("titleText")) {
			title = args.getString("titleText");
		}
		if (view.findViewById(R.id.custom_dialog_title) != null) {
			if (!TextUtils.isEmpty(title)) {
				((TextView) view.findViewById(R.id.custom_dialog_title)).setText(title);
			} else {
				// The cast of custom_dialog_contents to LinearLayout is made only for these two
				// stock layouts; any other layout keeps its empty view.
				if (args.getInt("layout") == R.layout.custom_dialog ||
						args.getInt("layout") == R.layout.custom_list_dialog) {
					((LinearLayout) view.findViewById(R.id.custom_dialog_contents)).removeView(view.findViewById(R.id.custom_dialog_title));
					View divider = view.findViewById(R.id.custom_dialog_divider);
					((LinearLayout) view.findViewById(R.id.custom_dialog_contents)).removeView(divider);
				}
			}
		}

		// Follows the same rule as the title: the resource id first, then the raw text, and
		// otherwise the message view is removed in the stock layouts.
		String message = "";
		if (args.containsKey("message")) {
			message = getResources().getString(args.getInt("message"));
		} else if (args.containsKey("messageText")) {
			message = args.getString("messageText");
		}
		if (view.findViewById(R.id.custom_dialog_message) != null) {
			if (!TextUtils.isEmpty(message)) {
				((TextView) view.findViewById(R.id.custom_dialog_message)).setText(message);
			} else {
				if (args.getInt("layout") == R.layout.custom_dialog ||
						args.getInt("layout") == R.layout.custom_list_dialog) {
					((LinearLayout) view.findViewById(R.id.custom_dialog_contents)).removeView(view.findViewById(R.id.custom_dialog_message));
				}
			}
		}

		// The icon is set only when both the view and an 'icon' key exist; otherwise the layout's
		// own image stays.
		if (view.findViewById(R.id.custom_dialog_icon) != null && args.containsKey("icon")) {
			((ImageView)view.findViewById(R.id.custom_dialog_icon)).setImageResource(args.getInt("icon"));
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so the inflated views can now be reached through the dialog's
		// findViewById.
		Dialog dialog = getDialog();

		// Progress dialogs keep the window's default width, gravity and animation.
		if (getArguments().getInt("layout") != R.layout.custom_progress_dialog) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();

			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// The width is 90% of the screen width, truncated. On a 1080 px display this gives
			// 972, and on 1081 px it also gives 972, because 972.9 is cut down.
			params.width = (int) (metrics.widthPixels * 0.9);
			params.gravity = getArguments().getInt("gravity");
			params.windowAnimations = getArguments().getInt("windowAnimation");
			dialog.getWindow().setAttributes(params);
		}

		final Bundle arguments = getArguments();
		final int requestCode = arguments.getInt("requestCode");

		dialog.setCancelable(arguments.getBoolean("cancelable"));

		// Unlike the other receivers, a missing Callback is allowed: it stays null and the buttons
		// then do nothing.
		final Callback callback;
		// The 'this' check matters only for subclasses, since this class itself implements none of
		// these interfaces.
		if (getTargetFragment() != null && getTargetFragment() instanceof Callback) {
			callback = (Callback) getTargetFragment();
		} else if (this instanceof Callback) {
			callback = (Callback) this;
		} else if (getActivity() instanceof Callback) {
			callback = (Callback) getActivity();
		}
		else {
			callback = null;
		}

		// One listener serves all three buttons and dispatches by view id. The parameter bundle is
		// read at click time, not captured once.
		final View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.common_positive:
					if (callback != null) {
						callback.onPositiveClick(getDialog(), requestCode, arguments.getBundle("parameter"));
					}
					break;
					case R.id.common_negative:
					if (callback != null) {
						callback.onNegativeClick(getDialog(), requestCode, arguments.getBundle("parameter"));
					}
					break;
					case R.id.common_cancel:
					if (callback != null) {
						callback.onNeutralClick(getDialog(), requestCode, arguments.getBundle("parameter"));
					}
					break;
				}
			}
		};

		// Counts the buttons that received text; below, this decides whether a list dialog's
		// bottom margin is removed.
		int visibleButton = 0;

		// Each button is optional in the layout. When present, it always gets the listener and
		// then either takes its text from the matching key or, in the stock layouts, is removed
		// from the button row. For example, a builder with only positiveTextId set leaves
		// visibleButton at 1.
		TextView button = (TextView) dialog.findViewById(R.id.common_positive);
		if (button != null) {
			button.setOnClickListener(clickListener);
			if (arguments.containsKey("positiveText")) {
				visibleButton++;
				// The stored value is a string resource id, so setText(int) resolves it.
				button.setText(arguments.getInt("positiveText"));
			} else {
				if (arguments.getInt("layout") == R.layout.custom_dialog ||
						arguments.getInt("layout") == R.layout.custom_list_dialog) {
					((LinearLayout) dialog.findViewById(R.id.custom_dialog_buttons)).removeView(button);
				}
			}
		}
		button = (TextView) dialog.findViewById(R.id.common_negative);
		if (button != null) {
			button.setOnClickListener(clickListener);
			if (arguments.containsKey("negativeText")) {
				visibleButton++;
				button.setText(arguments.getInt("negativeText"));
			} else {
				if (arguments.getInt("layout") == R.layout.custom_dialog ||
						arguments.getInt("layout") == R.layout.custom_list_dialog) {
					((LinearLayout) dialog.findViewById(R.id.custom_dialog_buttons)).removeView(button);
				}
			}
		}
		button = (TextView) dialog.findViewById(R.id.common_cancel);
		if (button != null) {
			button.setOnClickListener(clickListener);
			// The neutral button reads 'neutralText', a key the Builder does not write, so with
			// builder arguments this button is removed in the stock layouts.
			if (arguments.containsKey("neutralText")) {
				visibleButton++;
				button.setText(arguments.getInt("neutralText"));
			} else {
				if (arguments.getInt("layout") == R.layout.custom_dialog ||
						arguments.getInt("layout") == R.layout.custom_list_dialog) {
					((LinearLayout) dialog.findViewById(R.id.custom_dialog_buttons)).removeView(button);
				}
			}
		}

		// With no buttons left in the list layout, the contents column gets new RelativeLayout
		// params with a zero bottom margin. These replace all of its previous layout params, not
		// just the margin.
		if (visibleButton == 0 && arguments.getInt("layout") == R.layout.custom_list_dialog) {
			LinearLayout content = (LinearLayout) dialog.findViewById(R.id.custom_dialog_contents);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 0;

			content.setLayoutParams(params);
		}

		// Unlike Callback, the receivers looked up from here on are mandatory once their flag is
		// set; the lookup throws IllegalArgumentException if no candidate implements them.
		if (arguments.getBoolean("onCancel")) {

			final CancelCallback cancel;
			if (getTargetFragment() != null && getTargetFragment() instanceof CancelCallback) {
				cancel = (CancelCallback) getTargetFragment();
			} else if (this instanceof CancelCallback) {
				cancel = (CancelCallback) this;
			} else if (getActivity() instanceof CancelCallback) {
				cancel = (CancelCallback) getActivity();
			} else {
				throw new IllegalArgumentException("Interface \"CancelCallback\" is not implemented.");
			}

			// The listener reports the Dialog captured above rather than the DialogInterface it
			// receives.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					cancel.onCancel(dialog, requestCode, arguments.getBundle("parameter"));
				}
			});
		}

		if (arguments.getBoolean("onItem")) {

			final ItemSelectedCallback callback1;
			if (getTargetFragment() != null && getTargetFragment() instanceof ItemSelectedCallback) {
				callback1 = (ItemSelectedCallback) getTargetFragment();
			} else if (this instanceof ItemSelectedCallback) {
				callback1 = (ItemSelectedCallback)this;
			} else if (getActivity() instanceof ItemSelectedCallback) {
				callback1 = (ItemSelectedCallback) getActivity();
			} else {
				throw new IllegalArgumentException("Interface \"ItemSelectedCallback\" is not implemented.");
			}

			// The list must exist with id custom_dialog_list_view, and onItems must leave an
			// adapter on it. Otherwise a RuntimeException is thrown, after onItems has already
			// run.
			ListView listView = (ListView) dialog.findViewById(R.id.custom_dialog_list_view);
			if (listView == null) {
				throw new RuntimeException("Can not find list view in your custom layout");
			}
			callback1.onItems(dialog, listView, requestCode, arguments.getBundle("parameter"));

			if (listView.getAdapter() == null) {
				throw new RuntimeException("Can not find adapter in list adapter");
			}

			// This listens for selection changes, not taps; taps are forwarded only in the
			// singleChoice branch.
			listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
					callback1.onItemSelected(dialog, requestCode, arguments.getBundle("parameter"), adapter, view, position, id);
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapter) {
					callback1.onNothingSelected(dialog, requestCode, arguments.getBundle("parameter"), adapter);
				}
			});
		}

		if (arguments.getBoolean("onKey")) {

			final KeyCallback callback1;
			if (getTargetFragment() != null && getTargetFragment() instanceof KeyCallback) {
				callback1 = (KeyCallback) getTargetFragment();
			} else if (this instanceof KeyCallback) {
				callback1 = (KeyCallback)this;
			} else if (getActivity() instanceof KeyCallback) {
				callback1 = (KeyCallback) getActivity();
			} else {
				throw new IllegalArgumentException("Interface \"KeyCallback\" is not implemented.");
			}

			// Returning the receiver's result lets it consume keys, for example returning true for
			// back to stop the dialog's default handling.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					return callback1.onKey(dialog, requestCode, arguments.getBundle("parameter"), keyCode, event);
				}
			});
		}

		if (arguments.getBoolean("singleChoice")) {

			final SingleChoice choice;
			if (getTargetFragment() != null && getTargetFragment() instanceof SingleChoice) {
				choice = (SingleChoice) getTargetFragment();
			} else if (this instanceof SingleChoice) {
				choice = (SingleChoice) this;
			} else if (getActivity() instanceof SingleChoice) {
				choice = (SingleChoice) getActivity();
			} else {
				throw new IllegalArgumentException("Interface \"SingleChoice\" is not implemented.");
			}

			ListView listView = (ListView) dialog.findViewById(R.id.custom_dialog_list_view);
			if (listView == null) {
				throw new RuntimeException("Can not find list view in your custom layout");
			}

			// A tap only forwards the adapter, view, position and id to the receiver; nothing here
			// dismisses the dialog.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					choice.onSingleChoice(dialog, requestCode, arguments.getBundle("parameter"), adapter, view, position, id);
				}
			});
		}

		if (arguments.getBoolean("multiple")) {

			final MultipleChoice choice;
			if (getTargetFragment() != null && getTargetFragment() instanceof MultipleChoice) {
				choice = (MultipleChoice) getTargetFragment();
			} else if (this instanceof MultipleChoice) {
				choice = (MultipleChoice) this;
			} else if (getActivity() instanceof MultipleChoice) {
				choice = (MultipleChoice) getActivity();
			} else {
				throw new IllegalArgumentException("Interface \"MultipleChoice\" is not implemented.");
			}

			ListView listView = (ListView) dialog.findViewById(R.id.custom_dialog_list_view);

			if (listView == null) {
				throw new RuntimeException("Can not find list view in your custom layout");
			}

			// The receiver gets the bare list view and sets up its choice mode and listeners
			// itself; no listener is installed here.
			choice.onMultipleChoice(dialog, listView, requestCode, arguments.getBundle("parameter"));
		}

		// This is the only list flag the Builder can turn on. An ItemSelectedCallback implementer
		// also satisfies Items, so with both 'onItem' and 'items' set, onItems runs twice.
		if (arguments.getBoolean("items")) {

			final Items items;
			if (getTargetFragment() != null && getTargetFragment() instanceof Items) {
				items = (Items) getTargetFragment();
			} else if (this instanceof Items) {
				items = (Items) this;
			} else if (getActivity() instanceof Items) {
				items = (Items) getActivity();
			} else {
				throw new IllegalArgumentException("Interface \"Items\" is not implemented.");
			}

			ListView listView = (ListView) dialog.findViewById(R.id.custom_dialog_list_view);
			if (listView == null) {
				throw new RuntimeException("Can not find list view in your custom layout");
			}
			items.onItems(dialog, listView, requestCode, arguments.getBundle("parameter"));
		}
	}

	// hides the dialog and dismisses it when the fragment stops
	@Override
	public void onStop() {
		super.onStop();
		// Because every stop dismisses the dialog, moving to the background or a configuration
		// change closes it. The state-loss variant is used because onStop can run after state has
		// been saved.
		dismissAllowingStateLoss();
	}
}

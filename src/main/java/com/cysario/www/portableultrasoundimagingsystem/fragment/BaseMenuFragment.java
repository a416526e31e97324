/*
 * Base for menu fragments that show a popup window next to an anchor view, using offsets shared by
 * every instance, and that hold a MenuListener for subclasses to call.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.cysario.www.util.PreferenceUtils;

import java.lang.reflect.Field;

public class BaseMenuFragment extends Fragment {
	/**
	 * Static, so setMargins changes the offsets for every menu fragment at once.
	 */
	protected static int leftMargin;
	protected static int topMargin;
	protected static int rightMargin;
	protected static int bottomMargin;

	protected int popupMode = 1;
	protected View anchorView = null;

	protected static String TAG = "BaseMenuFragment";


	public static void setMargins(int l, int t, int r, int b) {
		leftMargin = l;
		topMargin = t;
		rightMargin = r;
		bottomMargin = b;
	}

	/**
	 * Mode 1 shows the popup at the bottom with x = leftMargin and y = anchor height +
	 * bottomMargin; an anchor 120 px high with bottomMargin 10 gives 130. Mode 2 uses END or START
	 * per the left-mode preference, with x = anchor width plus the matching side margin. Other
	 * modes show nothing, and anchorView must be set first.
	 */
	protected void showPopup (PopupWindow popupWindow) {
		switch (popupMode) {
			case 1:
				popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, leftMargin,
						anchorView.getHeight()+bottomMargin);
				break;
			case 2:
				if (PreferenceUtils.isOpenLeftMode()) {
					popupWindow.showAtLocation(anchorView, Gravity.END, anchorView.getWidth() + rightMargin, bottomMargin);
				} else {
					popupWindow.showAtLocation(anchorView, Gravity.START, anchorView.getWidth() + leftMargin, bottomMargin);
				}
				break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the support library's child fragment manager through reflection
		try {
			// Nulling the private field lets a later attach create a fresh child manager; if the
			// field is missing or access is denied, the error is rethrown as RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setListener(MenuListener listener) {
		this.listener = listener;
	}

	public interface MenuListener {
		public void onMenuAction(BaseMenuFragment baseMenuFragment);
	}
	public MenuListener listener;
}

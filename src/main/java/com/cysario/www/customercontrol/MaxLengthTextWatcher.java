/*
 * Limits an EditText to maxLength characters. onTextChanged records where the latest edit landed.
 * afterTextChanged updates the optional counter with the characters left, clamped at 0, and cuts
 * any surplus from the end of the inserted span, so earlier text stays.
 */
package com.cysario.www.customercontrol;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.util.ResourceUtils;

/**
 * Cuts input longer than the maximum length and shows the remaining count.
 */
public class MaxLengthTextWatcher implements TextWatcher {

	private int maxLength = 100;
	private CharSequence previousText;
	private int changeStart;
	private int beforeCount;
	private int changeCount;
	private EditText textInput;
	private TextView counterView;

	public MaxLengthTextWatcher(int maxLength, TextView counterView, EditText textInput) {
		this.maxLength = maxLength;
		this.counterView = counterView;
		this.textInput = textInput;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		previousText = s;
		changeStart = start;
		beforeCount = before;
		changeCount = count;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(counterView != null) {
			int remaining = maxLength - s.length();
			if(remaining < 0) {
				remaining = 0;
			}
			counterView.setText(ResourceUtils.getString(R.string.MyEditTextWatcher, remaining));
		}
		// Example: maxLength 10, pasting 5 characters at start 4 into 8 gives length 13, so
		// deleteCount 3, endSelection 9, startSelection 6; characters 6 to 8 go and the caret
		// lands at 6. The setText below re-enters this watcher, which then finds deleteCount 0.
		int deleteCount = previousText.length() - maxLength;
		int endSelection = changeStart + changeCount;
		int startSelection = endSelection - deleteCount;
		if(deleteCount > 0 && endSelection >= 0 && startSelection >= 0) {
			s.delete(startSelection,endSelection);
			CharSequence newText = s;
			textInput.setText(newText);
			textInput.setSelection(startSelection);
		}
		changeStart = 0;
		beforeCount = 0;
		changeCount = 0;
	}

}

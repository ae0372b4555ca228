// Stand-in for the Baidu wallet SDK's DivisionEditText: in phone mode the digits are shown in
// groups of 3-4-4 ("138 0013 8000"), so an 11-digit number holds two separators.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class DivisionEditText extends EditText {

	public static final int VIEW_TYPE_PHONE = 1;

	private int viewType;
	private boolean dividing;

	public DivisionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (viewType != VIEW_TYPE_PHONE || dividing) {
					return;
				}
				String digits = s.toString().replace(" ", "");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					if (i == 3 || i == 7) {
						sb.append(' ');
					}
					sb.append(digits.charAt(i));
				}
				if (!sb.toString().equals(s.toString())) {
					dividing = true;
					s.replace(0, s.length(), sb);
					dividing = false;
				}
			}
		});
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}

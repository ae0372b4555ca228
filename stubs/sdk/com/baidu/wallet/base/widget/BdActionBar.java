// Stand-in for the Baidu wallet SDK's BdActionBar: only its second right zone, a text that can be
// clicked.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class BdActionBar extends TextView {

	public BdActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRightImgZone2NotifyText(String text) {
		setText(text);
	}

	public void setRightImgZone2OnClickListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}
}

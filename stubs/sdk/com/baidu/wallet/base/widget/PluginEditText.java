// Stand-in for the Baidu wallet SDK's PluginEditText: a plain EditText.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PluginEditText extends EditText {

	public PluginEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

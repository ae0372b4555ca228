// Stand-in for the Baidu wallet SDK's PluginBeanActivity: the base of the wallet's plugin screens,
// here plain activities of the app.
package com.baidu.wallet.core.plugins.pluginfake;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.lang.ref.WeakReference;

public abstract class PluginBeanActivity extends Activity implements IBeanResponseCallback {

	/** 对话框 0: 加载中 */
	private static final int DIALOG_LOADING = 0;

	/** 最后恢复的插件页, jump 由它启动 */
	private static WeakReference<PluginBeanActivity> sTop = new WeakReference<PluginBeanActivity>(null);

	protected PluginBeanActivity mAct = this;

	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		sTop = new WeakReference<PluginBeanActivity>(this);
	}

	/** 标题取自字符串资源 titleResName */
	public void initActionBar(String titleResName) {
		setTitle(ResUtils.getString(this, titleResName));
	}

	public void finishWithoutAnim() {
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * 从最后恢复的插件页启动插件 pluginKey 的页面 className; forResult 时以 requestCode 等结果
	 */
	public static void jump(String pluginKey, String className, int requestCode, boolean forResult,
			Bundle extras) {
		PluginBeanActivity top = sTop.get();
		if (top == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(top, className);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (forResult) {
			top.startActivityForResult(intent, requestCode);
		} else {
			top.startActivity(intent);
		}
	}

	@Override
	public void handleFailure(int beanId, int errorCode, String errorMsg) {
		GlobalUtils.safeDismissDialog(this, DIALOG_LOADING);
		GlobalUtils.toast(this, errorMsg);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_LOADING) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("请稍候...");
			dialog.setCancelable(false);
			return dialog;
		}
		return super.onCreateDialog(id);
	}
}

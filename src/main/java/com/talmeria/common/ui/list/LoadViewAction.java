/*
 * Callbacks for a load view entering its normal or loading state.
 */
package com.talmeria.common.ui.list;

public interface LoadViewAction {

	public boolean onNormal(boolean isRefresh);

	public void onLoading();
}

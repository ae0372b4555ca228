/*
 * Shows a placeholder for an empty list or a network failure. It inflates vw_nodata into itself
 * and keeps the image area hidden until one of the two mode setters fills in the icon, message and
 * colour and reveals it. getMode reports the last mode set; it starts as MODE_LOADING and nothing
 * here sets it back. When isSecret is true, both setters ignore the normal text colour and use one
 * fixed colour.
 */
package com.talmeria.common.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeria.R;

public class CommonNoDataView extends RelativeLayout {

	private ImageView	image;
	private TextView	noDataText;
	private RelativeLayout mImageLayout;
	private int	mode = MODE_LOADING;

	private Context context;

	public static final int MODE_LOADING = 0;
	public static final int MODE_NONET = 1;
	public static final int MODE_NODATA = 2;
	public boolean isSecret = false;

	public CommonNoDataView(Context _context) {

		super(_context);
		init(_context);
	}

	private void init(Context _context) {

		this.context = _context;
		LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because the layout is attached to this view, the returned view is this one, so the
		// lookups below search the inflated children.
		View blankView = inflater.inflate(R.layout.vw_nodata, this, true);
		image = (ImageView) blankView.findViewById(R.id.imageView);
		noDataText = (TextView) blankView.findViewById(R.id.no_data_text);
		mImageLayout = (RelativeLayout) blankView.findViewById(R.id.image_layout);
		mImageLayout.setVisibility(View.GONE);
	}

	public int getMode() {

		return mode;
	}

	public RelativeLayout getImageLayout() {

		return mImageLayout;
	}

	/**
	 * Only swaps the reference: the new layout is not added to the view tree, but later mode
	 * setters show it instead of the inflated one.
	 */
	public void setImageLayout(RelativeLayout mImageLayout) {

		this.mImageLayout = mImageLayout;
	}

	public ImageView getImage() {

		return image;
	}

	public void setImage(ImageView _image) {

		this.image = _image;
	}

	public void setNoDataMode(int image_resid, int text_color) {

		this.mode = MODE_NODATA;
		image.setImageResource(image_resid);
		noDataText.setTextColor(isSecret ? 0xFF506370 : text_color);
		noDataText.setText("暂无新内容");
		mImageLayout.setVisibility(View.VISIBLE);
	}
	public void setNodataimage_resid(int nodataimage_resid){
	}

	public void setNoNetMode() {

		this.mode = MODE_NONET;
		image.setImageResource(R.drawable.common_net_error_icon);
		noDataText.setText("网络异常");
		noDataText.setTextColor(isSecret ? 0xFF506370 : 0xFFE2E5E1);
		mImageLayout.setVisibility(View.VISIBLE);
	}
}

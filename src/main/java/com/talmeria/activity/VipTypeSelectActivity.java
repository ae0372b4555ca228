/*
 * Shows a picker that slides in from the bottom, lists the member types handed in through the
 * intent, and returns the position of the tapped row. createIntent stores the list under VIP_TYPE,
 * and BaseActivity.onCreate copies that extra into the @Parameter field vipTypes before the rest
 * of onCreate runs. onCreate hands the list to MemberTypeAdapter and sizes the list view to fit
 * every row. Tapping a row sets result code 1 with "typeIndex" and closes; tapping the background
 * closes without setting a result.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.BaseActivity;
import com.talmeria.activity.base.BaseListAdapter;
import com.talmeria.activity.base.Parameter;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.common.utils.Utils;
import com.talmeria.cotents.table.user.MemberType;

import java.util.ArrayList;

public class VipTypeSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String VIP_TYPE = "VIP_TYPE";

    private PullListView typeListView;

    private View selectBackgroundBtn;

    private MemberTypeAdapter adapter;

    /**
     * Set by BaseActivity.initParams from the VIP_TYPE extra while super.onCreate runs, because
     * the annotation name matches the key used in createIntent.
     */
    @Parameter(name = VIP_TYPE)
    private ArrayList<MemberType> vipTypes;

    public static Intent createIntent(Context context, ArrayList<MemberType> vipTypes) {
        Intent intent = new Intent(context, VipTypeSelectActivity.class);
        intent.putExtra(VIP_TYPE, vipTypes);
        return intent;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests the bottom slide animation for the transition that runs as the screen pauses,
        // for example after finish().
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        CGTStatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CGTStatService.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: BaseActivity.onCreate runs initParams, which fills vipTypes before it
        // is read below.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        setContentView(R.layout.activity_member_type_select);
        adapter = new MemberTypeAdapter(this);
        typeListView = (PullListView) findViewById(R.id.member_type_list);
        typeListView.setLoadFooterView(null, null);
        typeListView.setEnable(false);
        typeListView.setAdapter(adapter);
        adapter.append(vipTypes);
        typeListView.setOnItemClickListener(this);
        ViewGroup.LayoutParams params = typeListView.getLayoutParams();
        // Height is the row count times the pixel value of 46dp. For example, three types give
        // three times Utils.dp2px(46.0F), which matches rows 46dp tall.
        params.height = vipTypes.size() * Utils.dp2px(46.0F);
        typeListView.setLayoutParams(params);
        selectBackgroundBtn = findViewById(R.id.select_background_btn);
        selectBackgroundBtn.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The tapped row's position goes back to the caller under "typeIndex" with result code 1.
        intent.putExtra("typeIndex", position);
        setResult(1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the background button is registered here, so this closes the picker without a
        // result.
        finish();
    }

    /**
     * Shows each MemberType's name in a vip_type_list_item row; storage and append come from
     * BaseListAdapter.
     */
    public class MemberTypeAdapter extends BaseListAdapter<MemberType> {

        private Context mContext;

        private int mLayoutId;

        public MemberTypeAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.vip_type_list_item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder as the tag, so later binds skip findViewById and
            // only reset the text.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
                assert (convertView != null);
                convertView.setTag(buildViewHolder(convertView));
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            setupListItemView(viewHolder, position);
            return convertView;
        }

        @Override
        public View getEmptyView(ViewGroup parent, View convertView, int currentState) {
            if (convertView == null) {
                if (mContext != null) {
                }
            }
            return convertView;
        }

        @Override
        public boolean isBackwardLoadEnable() {
            return getCount() > 0;
        }

        @Override
        public void load(boolean isBackward, boolean isFromCache) {

        }

        private ViewHolder buildViewHolder(View itemView) {
            ViewHolder mViewHolder = new ViewHolder();
            mViewHolder.vipTypeNameText = (TextView) itemView.findViewById(R.id.vip_type_name_text);
            return mViewHolder;
        }

        private void setupListItemView(ViewHolder viewHolder, int position) {
            MemberType memberType = getItem(position);
            viewHolder.vipTypeNameText.setText(memberType.name);

        }

        public class ViewHolder {
            TextView vipTypeNameText;
        }
    }
}

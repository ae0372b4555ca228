/*
 * Bottom sheet for choosing whether the order being created is booked as a member or non-member,
 * or for adding or editing the member card. Picking member or non-member writes the static
 * CreateOrderActivity.isVipSelect and closes the sheet. Add and edit hand the venue id, venue name
 * and member types, plus the member info when editing, on to AddVipActivity. When member info is
 * passed in, onCreate shows the member row and highlights whichever choice isVipSelect holds.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmeria.R;
import com.talmeria.activity.base.BaseActivity;
import com.talmeria.activity.base.Parameter;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.cotents.table.user.MemberType;
import com.talmeria.model.MemberInfo;

import java.util.ArrayList;

public class VipSelectActivity extends BaseActivity implements View.OnClickListener {
    private static final String VENUES_ID = "VENUES_ID";
    private static final String VENUES_NAME = "VENUES_NAME";
    private static final String VIP_INFO = "VIP_INFO";
    private static final String VIP_TYPE = "VIP_TYPE";
    private Context context;
    /**
     * Null means no member yet: the member panel stays hidden and the add button stays visible.
     */
    @Parameter(name = VIP_INFO)
    private MemberInfo memberInfo;
    @Parameter(name = VENUES_ID)
    private String sid;
    private Button nonvipBtn;
    private Button addvipBtn;
    private Button memberInfoBtn;
    private View memberSingleLine;
    private LinearLayout memberInfoPanel;
    private View selectBackgroundBtn;
    private ImageView editMemberInfoBtn;
    /**
     * Passed unchanged to AddVipActivity for both add and edit.
     */
    @Parameter(name = VIP_TYPE)
    private ArrayList<MemberType> vipTypes;
    @Parameter(name = VENUES_NAME)
    private String venuesName;

    public static Intent createIntent(Context context, String sid,
                                      String venuesName, MemberInfo memberInfo,
                                      ArrayList<MemberType> vipTypes) {
        Intent intent = new Intent(context, VipSelectActivity.class);
        intent.putExtra(VENUES_ID, sid);
        intent.putExtra(VENUES_NAME, venuesName);
        intent.putExtra(VIP_INFO, memberInfo);
        intent.putExtra(VIP_TYPE, vipTypes);
        return intent;
    }

    /**
     * Applies the bottom slide animation on leaving as well as on entry in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_in_bottom,
                R.anim.slide_out_bottom);
        CGTStatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CGTStatService.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_bottom,
                R.anim.slide_out_bottom);
        setContentView(R.layout.activity_member_select);
        nonvipBtn = (Button) findViewById(R.id.nonvip_btn);
        addvipBtn = (Button) findViewById(R.id.addvip_btn);
        memberInfoBtn = (Button) findViewById(R.id.member_info_btn);
        memberSingleLine = findViewById(R.id.member_info_single_line);
        nonvipBtn.setOnClickListener(this);
        addvipBtn.setOnClickListener(this);
        memberInfoBtn.setOnClickListener(this);
        selectBackgroundBtn = findViewById(R.id.select_background_btn);
        selectBackgroundBtn.setOnClickListener(this);
        editMemberInfoBtn = (ImageView) findViewById(R.id.edit_member_info_btn);
        editMemberInfoBtn.setOnClickListener(this);
        memberInfoPanel = (LinearLayout) findViewById(R.id.member_info_panel);
        context = this;
        // Label example: name A with card 123 shows "A(123)"; an empty card number shows the name
        // alone. The add button is hidden because a member already exists.
        if (memberInfo != null) {
            String vipInfo;
            if (TextUtil.isEmpty(memberInfo.card_no)) {
                vipInfo = memberInfo.name;
            }
            else {
                vipInfo = memberInfo.name + "(" + memberInfo.card_no + ")";
            }
            memberSingleLine.setVisibility(View.VISIBLE);
            memberInfoPanel.setVisibility(View.VISIBLE);
            memberInfoBtn.setText(vipInfo);
            addvipBtn.setVisibility(View.GONE);
            // The current choice gets the highlight color and the other gets the plain one, so
            // isVipSelect true highlights the member button.
            if (CreateOrderActivity.isVipSelect) {
                nonvipBtn.setTextColor(Color.parseColor("#333333"));
                memberInfoBtn.setTextColor(Color.parseColor("#2b94fd"));
            } else {
                nonvipBtn.setTextColor(Color.parseColor("#2b94fd"));
                memberInfoBtn.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the backdrop closes the sheet without changing the choice.
            case R.id.select_background_btn:
                finish();
                break;
            case R.id.member_info_btn:
                CreateOrderActivity.isVipSelect = true;
                finish();
                break;
            // Edit passes the existing memberInfo, while addvip_btn omits it. Both close this
            // sheet after starting AddVipActivity.
            case R.id.edit_member_info_btn:
                Intent intentAdd = AddVipActivity.createIntent(context,
                        "" + sid, venuesName, memberInfo, vipTypes);
                startActivity(intentAdd);
                finish();
                CGTStatService.onEvent(context, "order_edit", "编辑会员");
                break;
            case R.id.nonvip_btn:
                CreateOrderActivity.isVipSelect = false;
                finish();
                break;

            case R.id.addvip_btn:
                Intent intent = AddVipActivity.createIntent(context, sid,
                        venuesName, vipTypes);
                startActivity(intent);
                finish();
                CGTStatService.onEvent(context, "order_add", "添加会员");
                break;
            default:
                break;
        }
    }

}

package com.talmeria.activity;

import com.talmeria.activity.base.TitleActivity;

/**
 * 周边订单等待页.
 */

public class AroundOrderWaitingActivity extends TitleActivity {

}

/*
 * Singleton controller for order messages that saves and queries them through
 * OrderMessageDataManager and turns refresh and sound requests into events.
 * loadOrderMessageStatusAsync posts a pay-state request from a worker thread. On a non-null
 * response it fills the message's day, time, count and insert time from its order info, saves the
 * message, and then raises events so listeners see the stored record.
 */
package com.talmeria.controller;

import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.cotents.OrderMessageDataManager;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.cotents.table.user.OrderHour;
import com.talmeria.cotents.table.user.OrderInfo;
import com.talmeria.event.message.EventOnPlayMusicForNewMessage;
import com.talmeria.event.message.EventOnReceiveNewOrderMessage;
import com.talmeria.event.message.EventRefreshOrderMessageList;
import com.talmeria.model.v4.GetOrderPayState;

import java.util.List;

public class OrderController extends BaseBizModule {
    private OrderMessageDataManager mMessageDataManager;
    /**
     * Created eagerly when the class loads, so the constructor's data manager exists before any
     * getInstance call.
     */
    private static OrderController sInstance = new OrderController();

    private OrderController() {
        mMessageDataManager = createDataManager(OrderMessageDataManager.class);
    }

    public static OrderController getInstance() {
        return sInstance;
    }

    public void saveOrUpdateOrderMessage(OrderMessage orderMessage) {
        mMessageDataManager.saveMessage(orderMessage);
    }

    public List<OrderMessage> getOrderMessageListByState(int state) {
        return mMessageDataManager.getMessageList(state);
    }

    public OrderMessage getOrderMessageByOrderId(String orderid) {
        return mMessageDataManager.getMessageByOrderId(orderid);
    }

    public void refreshOrderPanelViewStates() {
        notifyEvent(EventRefreshOrderMessageList.class);
    }

    public void playMusicForNewMessage(OrderMessage orderMessage) {
        notifyEvent(EventOnPlayMusicForNewMessage.class, orderMessage);
    }

    public void loadOrderMessageStatusAsync(final String orderId) {
        // The request is built and posted from the working thread rather than from the caller's
        // thread.
        runOnWorkingThread(new Runnable() {
            @Override
            public void run() {
                GetOrderPayState.Input input = GetOrderPayState.Input.buildInput(orderId);
                API.post(input, OrderMessage.class, new API.SuccessListener<OrderMessage>(){

                    @Override
                    public void onResponse(OrderMessage response) {
                        if (response != null) {

                            OrderInfo info = response.order_info;
                            // The display fields are derived from order_info before saving, so the
                            // stored record already carries them.
                            response.day = info.day;
                            String timeStr = "";
                            // The first hour slot sets both the string and the count. For example,
                            // slots (9,11) and (14,16) give the time "9:00--11:00#14:00--16:00"
                            // and take num from the first slot only. An empty list leaves time
                            // empty and num unchanged.
                            if (info.list.size() > 0) {
                                OrderHour hour = info.list.get(0);
                                timeStr += hour.start + ":00--" + hour.end + ":00" ;
                                response.num = info.list.get(0).num;
                            }
                            // Starts at 1 because slot 0 was written above without a leading '#'
                            // separator.
                            for (int i = 1; i < info.list.size(); i++) {
                                OrderHour hour = info.list.get(i);
                                timeStr += "#" + hour.start + ":00--" + hour.end + ":00";
                            }
                            response.time = timeStr;
                            response.insertTime = System.currentTimeMillis();
                            // Saved before any event fires, so listeners that reload by order id
                            // find the updated message.
                            mMessageDataManager.saveMessage(response);

                            //为符合条件的新订单播放提示音
                            if (response.order_state == 2
                                    && TextUtil.isEmpty(response.father)) {
                                // The sound event fires only for messages with no father: always
                                // for state 2, and for state 4 only when is_member is 1. Other
                                // states skip the sound but still get the receive event below.
                                notifyEvent(EventOnPlayMusicForNewMessage.class, response);
                            } else if (response.order_state == 4 && response.is_member == 1
                                    && TextUtil.isEmpty(response.father)){
                                notifyEvent(EventOnPlayMusicForNewMessage.class, response);
                            }
                            //收到新消息通知
                            notifyEvent(EventOnReceiveNewOrderMessage.class, response);
                        }
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {

                    }
                });
            }
        });
    }
}

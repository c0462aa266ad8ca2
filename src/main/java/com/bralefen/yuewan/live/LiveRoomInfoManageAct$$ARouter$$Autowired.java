/*
 * Copies the launching Intent's extras into the fields of a LiveRoomInfoManageAct when inject is
 * called with it: liveId and custom_message as strings, roomModel as an int.
 */
package com.bralefen.yuewan.live;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiveRoomInfoManageAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiveRoomInfoManageAct substitute = (LiveRoomInfoManageAct)target;
    substitute.liveId = substitute.getIntent().getStringExtra("liveId");
    substitute.custom_message = substitute.getIntent().getStringExtra("custom_message");
    // If the Intent has no roomModel extra, the field keeps its current value, which is 0 unless
    // it was set earlier.
    substitute.roomModel = substitute.getIntent().getIntExtra("roomModel", substitute.roomModel);
  }
}

/*
 * ARouter injector for PlaceOrderWaitPayAct. inject casts the target to that activity and copies
 * the "order_id" string extra from its launching Intent into the activity's public order_id field,
 * after looking up the SerializationService through ARouter.
 */
package com.bralefen.yuewan.homepage.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PlaceOrderWaitPayAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PlaceOrderWaitPayAct substitute = (PlaceOrderWaitPayAct)target;
    substitute.order_id = substitute.getIntent().getStringExtra("order_id");
  }
}

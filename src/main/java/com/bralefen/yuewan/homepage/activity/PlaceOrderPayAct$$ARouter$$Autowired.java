/*
 * Copies the "user_skill_id" and "demand_id" string extras from the target's launching intent into
 * the matching public fields of PlaceOrderPayAct when ARouter injects it.
 */
package com.bralefen.yuewan.homepage.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PlaceOrderPayAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires that inject is only called with a PlaceOrderPayAct. An extra missing from
    // the intent leaves its field null.
    PlaceOrderPayAct substitute = (PlaceOrderPayAct)target;
    substitute.user_skill_id = substitute.getIntent().getStringExtra("user_skill_id");
    substitute.demand_id = substitute.getIntent().getStringExtra("demand_id");
  }
}

/*
 * Copies the values passed to PlaceOrderAct through its launching Intent into its @Autowired
 * fields, using the same extra keys that PlaceOrderAct.startToActivity writes.
 */
package com.bralefen.yuewan.homepage.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PlaceOrderAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PlaceOrderAct substitute = (PlaceOrderAct)target;
    // A missing int extra leaves the field at its current value, while a missing "title" extra
    // sets title to null.
    substitute.cateId = substitute.getIntent().getIntExtra("cateId", substitute.cateId);
    substitute.skillId = substitute.getIntent().getIntExtra("skillId", substitute.skillId);
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}

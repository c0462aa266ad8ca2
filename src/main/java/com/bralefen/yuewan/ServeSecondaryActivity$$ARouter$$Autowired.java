/*
 * Copies the launch Intent's extras into ServeSecondaryActivity's fields, using each field's name
 * as the extra key. String and OrderDetailBean extras are read without a default, so a missing key
 * leaves that field null. Boolean and int extras take the field's current value as their default,
 * so a missing key keeps what the field already held. The activity calls this through
 * ARouter.inject in onCreate.
 */
package com.bralefen.yuewan;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;

public class ServeSecondaryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up from the router before any extras are read.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ServeSecondaryActivity substitute = (ServeSecondaryActivity)target;
    substitute.fragment_path = substitute.getIntent().getStringExtra("fragment_path");
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.uid = substitute.getIntent().getStringExtra("uid");
    substitute.id = substitute.getIntent().getStringExtra("id");
    substitute.user_skill_id = substitute.getIntent().getStringExtra("user_skill_id");
    substitute.skill_id = substitute.getIntent().getStringExtra("skill_id");
    // The cast expects any Parcelable stored under "order_detail" to be an OrderDetailBean; any
    // other type throws ClassCastException here.
    substitute.order_detail = (OrderDetailBean) substitute.getIntent().getParcelableExtra("order_detail");
    substitute.isFansPage = substitute.getIntent().getBooleanExtra("isFansPage", substitute.isFansPage);
    substitute.cateType = substitute.getIntent().getIntExtra("cateType", substitute.cateType);
    substitute.auth_status = substitute.getIntent().getIntExtra("auth_status", substitute.auth_status);
    substitute.back_to_home = substitute.getIntent().getBooleanExtra("back_to_home", substitute.back_to_home);
  }
}

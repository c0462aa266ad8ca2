/*
 * Copies the five routing extras "type", "uid", "reason_type", "reason_title" and "reason_detail"
 * from the activity's launch intent into the fields of the same names. ARouter runs this when it
 * injects into AccountPhoneAct. It also looks up the router's serialization service first.
 */
package com.bralefen.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AccountPhoneAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes that ARouter passes an AccountPhoneAct, which is the type this injector is
    // bound to.
    AccountPhoneAct substitute = (AccountPhoneAct)target;
    substitute.type = substitute.getIntent().getStringExtra("type");
    substitute.uid = substitute.getIntent().getStringExtra("uid");
    substitute.reason_type = substitute.getIntent().getStringExtra("reason_type");
    substitute.reason_title = substitute.getIntent().getStringExtra("reason_title");
    substitute.reason_detail = substitute.getIntent().getStringExtra("reason_detail");
  }
}

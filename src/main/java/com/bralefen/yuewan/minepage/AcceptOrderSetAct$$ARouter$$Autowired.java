/*
 * Copies the starting Intent's "user_skill_id" string extra into AcceptOrderSetAct's field of that
 * name when ARouter injects the target activity.
 */
package com.bralefen.yuewan.minepage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AcceptOrderSetAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AcceptOrderSetAct substitute = (AcceptOrderSetAct)target;
    // The field is left null when the Intent carries no such extra, because getStringExtra returns
    // null then.
    substitute.user_skill_id = substitute.getIntent().getStringExtra("user_skill_id");
  }
}

/*
 * ARouter injector that copies the two string extras named by AppUserBanDialog's @Autowired keys
 * from the target's intent into its errmsg and errTime fields. A missing extra leaves the field
 * null.
 */
package com.bralefen.yuewan.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppUserBanDialog$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be an AppUserBanDialog; any other object throws ClassCastException here.
    AppUserBanDialog substitute = (AppUserBanDialog)target;
    substitute.errmsg = substitute.getIntent().getStringExtra("app_user_ban_err_msg");
    substitute.errTime = substitute.getIntent().getStringExtra("app_user_ban_err_time");
  }
}

/*
 * Copies the "keyword" string extra from the launching intent into SearchChatRoomListAct's keyword
 * field when ARouter injects it, after fetching and storing ARouter's serialization service.
 */
package com.bralefen.yuewan.chatpager;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchChatRoomListAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchChatRoomListAct substitute = (SearchChatRoomListAct)target;
    substitute.keyword = substitute.getIntent().getStringExtra("keyword");
  }
}

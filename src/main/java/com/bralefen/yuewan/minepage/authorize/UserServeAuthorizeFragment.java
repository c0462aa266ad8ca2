/*
 * Shows a skill-authorization form with a qualification image, a verification video, a recorded
 * voice clip, skill and hobby tag groups, and an introduction text, then submits it. The status
 * passed in picks the start: show the completion panel, load a previous submission to prefill, or
 * load only the tag definitions. The picker results, the voice recorder callbacks and the
 * prefilled data all store their media in the shared recordHolder. The submit button reads from
 * recordHolder. A valid submit either calls startSubmit directly or lets the recorder upload first
 * and call it from onUploadSuccess.
 */
package com.bralefen.yuewan.minepage.authorize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.main.square.publish.PlayVoiceView;
import com.bralefen.main.square.question.util.NameLengthFilter;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.yuewan.bean.ConditionBean;
import com.bralefen.yuewan.minepage.authorize.bean.AuthAttrBean;
import com.bralefen.yuewan.minepage.authorize.util.UserServeAuthorizeHelper;
import com.bralefen.yuewan.reserve.bean.AuthInfoBean;
import com.bralefen.yuewan.reserve.bean.SkillCategoryBean;
import com.bralefen.yuewan.reserve.view.ServeTagContainerLayout;
import com.bralefen.yuewan.widget.BottomWhiteDialog;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * Registered with ARouter under the same path that newInstance passes as fragment_path, so the
 * secondary activity can host this fragment.
 */
@Route(path = "/mine/fragment/user_authorize")
public class UserServeAuthorizeFragment extends BaseFragment {

    /**
     * Request code given to the video picker; onActivityResult compares it to decide whether a
     * result is the verification video.
     */
    private static final int RESULT_VIDEO_VERIFY = 1003;

    private UserServeAuthorizeHelper helper;
    /**
     * Chooses the start mode in onViewCreated: 0 shows the completion panel, 1 loads the saved
     * submission, 2 loads only the tag definitions. Any other value loads nothing and leaves the
     * form empty.
     */
    private int auth_status;
    public String skill_id;
    public String user_skill_id;

    //资质图审核
    private ConstraintLayout auth_pic_container;
    private TextView auth_pic_title;
    private TextView auth_pic_desc;
    private SimpleDraweeView auth_pic_content;

    //语音审核
    private ConstraintLayout auth_voice_container;
    private TextView auth_voice_title;
    private TextView auth_voice_desc;
    private ImageView auth_voice_ic;
    private PlayVoiceView auth_voice_content;
    /**
     * Created in initVoiceAuthView. It holds the image, video and voice data the whole form
     * validates and submits. Any code that uses it must run after that init.
     */
    public UserAuthRecordHolder recordHolder;
    //视频审核
    private ConstraintLayout auth_video_container;
    private TextView auth_video_title;
    private TextView auth_video_desc;
    private SimpleDraweeView auth_video_content;
    private ImageView video_play_btn;


    //技能标签审核
    private ConstraintLayout auth_skill_container;
    private TextView auth_skill_title;
    private TextView auth_skill_desc;
    private ServeTagContainerLayout auth_skill_tag;
    //兴趣标签审核
    private ConstraintLayout auth_hobby_container;
    private TextView auth_hobby_title;
    private TextView auth_hobby_desc;
    private ServeTagContainerLayout auth_hobby_tag;

    //信息介绍审核
    private FrameLayout auth_introduce_container;
    private TextView auth_introduce_title;
    private TextView auth_introduce_count;
    public EditText auth_introduce_content;

    //提交部分
    private FrameLayout submit_container;
    private Button submit;

    private ViewLoading loading;
    /**
     * Hidden by initPlaceHolderView and made visible for status 0 or after a successful submit.
     */
    private ConstraintLayout complete_container;


    /**
     * Opens the generic secondary activity with this fragment's route as fragment_path. The status
     * and both ids are passed as extras. The title is built by formatting the given title into the
     * R.string.wf template.
     */
    public static void newInstance(Context context, String title, String skill_id, String user_skill_id, int status) {
        ARouter.getInstance().build("/play/activity/secondary")
                .withString("fragment_path", "/mine/fragment/user_authorize")
                .withString("title", String.format(context.getString(R.string.wf), title))
                .withInt("auth_status", status)
                .withString("skill_id", skill_id)
                .withString("user_skill_id", user_skill_id)
                .navigation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bb, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the voice player each time the fragment stops.
        auth_voice_content.clearVideo();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper is bound before any request below, because requestData and requestAttrDada go
        // through it.
        helper = UserServeAuthorizeHelper.bind(this);
        initLoadingView((ViewGroup) view);
        initPicAuthView(view);
        initVideoAuthView(view);
        initSkillAuthView(view);
        initHobbyAuthView(view);
        initVoiceAuthView(view);
        initIntroduceAuthView(view);
        initSubmitAuthView(view);
        // The placeholder must be initialized before the status check, since that check may make
        // complete_container visible.
        initPlaceHolderView(view);
        if (auth_status == 0) {
            complete_container.setVisibility(View.VISIBLE);
        } else if (auth_status == 1) {
            requestData();
        } else if (auth_status == 2) {
            requestAttrDada();
        }
    }

    private void initLoadingView(ViewGroup view) {
        // The loading view is added to the inflated root, which is cast to ViewGroup, and starts
        // hidden.
        loading = new ViewLoading(getContext());
        view.addView(loading);
        loading.setVisibility(View.GONE);
    }


    //====================================界面初始化===================================//
    private void initPicAuthView(View view) {
        auth_pic_container = view.findViewById(R.id.I2);
        auth_pic_title = view.findViewById(R.id.L2);
        auth_pic_desc = view.findViewById(R.id.K2);
        auth_pic_content = view.findViewById(R.id.J2);

        auth_pic_content.setImageURI(FrescoImageLoader.getResUri(R.drawable.Fe));

        auth_pic_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first dialog item reads as a re-upload when an image is already stored, and
                // as an album/camera choice otherwise.
                String name = recordHolder.getImageData() != null ? "重新上传" : "相册/拍一张";
                BottomWhiteDialog.Builder builder = new BottomWhiteDialog.Builder().setFirstItem(name, new BottomWhiteDialog.MyClickListener() {
                    @Override
                    public void onMyClickListener(View v) {
                        // Opens the picker for one item of media type 1. The chosen image comes
                        // back through onActivityResult, which stores it in recordHolder and loads
                        // its file URI into the preview.
                        MediaPrepareActivity.newBuilder().setMediaType(1).setMaxCount(1).start(getActivity());
                    }
                });
                // A delete option is offered only when an image exists. It clears the holder's
                // image data and sets an empty URI on the preview.
                if (recordHolder.getImageData() != null) {
                    builder.setSecondItem("删除", new BottomWhiteDialog.MyClickListener() {
                        @Override
                        public void onMyClickListener(View v) {
                            recordHolder.setImageData(null);
                            auth_pic_content.setImageURI("");
                        }
                    });
                }
                builder.build(getActivity());
            }
        });
    }

    private void initVideoAuthView(View view) {
        auth_video_container = view.findViewById(R.id.Q2);
        auth_video_title = view.findViewById(R.id.U2);
        auth_video_desc = view.findViewById(R.id.S2);
        video_play_btn = view.findViewById(R.id.bP);
        auth_video_content = view.findViewById(R.id.R2);

        auth_video_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog pattern as the image: re-upload or upload, plus delete only when a
                // video is stored.
                String name = recordHolder.getVideoVerifyData() != null ? "重新上传" : "上传视频";
                BottomWhiteDialog.Builder builder = new BottomWhiteDialog.Builder().setFirstItem(name, new BottomWhiteDialog.MyClickListener() {
                    @Override
                    public void onMyClickListener(View v) {
                        // One item of media type 2, with a minimum duration of 3000 and a maximum
                        // of 16000 - 1 = 15999. It is started for result under
                        // RESULT_VIDEO_VERIFY.
                        MediaPrepareActivity.newBuilder().setMediaType(2).setMaxCount(1)
                                .setMinDuration(3000).setMaxDuration(16000 - 1).startForResult(getActivity(), RESULT_VIDEO_VERIFY);
                    }
                });
                // Deleting clears the stored video, and refreshVideoView then empties the
                // thumbnail and hides the play button.
                if (recordHolder.getVideoVerifyData() != null) {
                    builder.setSecondItem("删除", new BottomWhiteDialog.MyClickListener() {
                        @Override
                        public void onMyClickListener(View v) {
                            recordHolder.setVideoVerifyData(null);
                            refreshVideoView();
                        }
                    });
                }
                builder.build(getActivity());
            }
        });
    }

    private void initSkillAuthView(View view) {
        auth_skill_container = view.findViewById(R.id.M2);
        auth_skill_title = view.findViewById(R.id.P2);
        auth_skill_desc = view.findViewById(R.id.N2);
        auth_skill_tag = view.findViewById(R.id.O2);

        // Starts as a single-choice group. updateLabels may later reset the limit from the
        // attribute type.
        auth_skill_tag.setMaxSelectedTagCount(1);
        auth_skill_tag.mTagTitleTv.setVisibility(View.GONE);
        auth_skill_tag.mTagTitleCountTv.setVisibility(View.GONE);
    }

    private void initHobbyAuthView(View view) {
        auth_hobby_container = view.findViewById(R.id.k2);
        auth_hobby_title = view.findViewById(R.id.n2);
        auth_hobby_desc = view.findViewById(R.id.l2);
        auth_hobby_tag = view.findViewById(R.id.m2);

        // Allows up to three hobby tags unless updateLabels resets the limit for a radio type.
        auth_hobby_tag.setMaxSelectedTagCount(3);
        auth_hobby_tag.mTagTitleTv.setVisibility(View.GONE);
        auth_hobby_tag.mTagTitleCountTv.setVisibility(View.GONE);
    }

    private void initVoiceAuthView(View view) {
        auth_voice_container = view.findViewById(R.id.V2);
        auth_voice_title = view.findViewById(R.id.Z2);
        auth_voice_desc = view.findViewById(R.id.X2);
        auth_voice_ic = view.findViewById(R.id.Y2);
        auth_voice_content = view.findViewById(R.id.W2);
        auth_voice_content.setBackgroundResource(R.drawable.zr);
        // Both the player and the microphone icon open the recorder state. Tapping an existing
        // clip therefore leads back to recording rather than only playback.
        auth_voice_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordHolder.showRecordState();
            }
        });
        auth_voice_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordHolder.showRecordState();
            }
        });

        recordHolder = new UserAuthRecordHolder();
        // The recorder is bound to its own sub-view of the layout and started with onCreate(0).
        // Its listener below keeps the player and icon in step with the recorded data.
        recordHolder.bindView(view.findViewById(R.id.GO));
        recordHolder.onCreate(0);
        recordHolder.setOnEventListener(new UserAuthRecordHolder.OnEventListener() {
            @Override
            public void onDelete() {
                ViewUtils.hide(auth_voice_content);
                ViewUtils.show(auth_voice_ic);
            }

            @Override
            public void onUploadSuccess() {
                startSubmit();
            }

            @Override
            public void onUseVoice(LocalMediaData data) {
                // updateVoiceData may scale the clip's duration before the same object is stored
                // in the holder.
                updateVoiceData(data);
                recordHolder.setRecordData(data);
            }
        });
    }

    private void initIntroduceAuthView(View view) {
        auth_introduce_title = view.findViewById(R.id.H2);
        auth_introduce_container = view.findViewById(R.id.E2);
        auth_introduce_content = view.findViewById(R.id.F2);
        auth_introduce_count = view.findViewById(R.id.G2);
        // Replaces any filters already on the field, leaving only NameLengthFilter with a limit of
        // 100.
        InputFilter[] inputFilters = new InputFilter[]{new NameLengthFilter(100)};
        auth_introduce_content.setFilters(inputFilters);
    }

    private void initSubmitAuthView(View view) {
        submit_container = view.findViewById(R.id.ZH);
        submit = view.findViewById(R.id.XH);

        // throttleFirst passes the first tap and drops further taps within the next 500 ms. This
        // keeps a double tap from running validation and upload twice.
        RxView.clicks(submit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        // Validation runs in a fixed order: network, media, voice, skill tag and
                        // hobby tag. The first failure shows its toast and stops there.
                        recordHolder.dismissLoading();
                        if (!HttpUtilsLite.isNetworkAvailable(getContext())) {
                            ToastUtils.showToast(getContext(), R.string.gb);
                        } else if (recordHolder.getImageData() == null && recordHolder.getVideoVerifyData() == null) {
                            if (recordHolder.getImageData() == null) {
                                ToastUtils.showToast(getContext(), "请先上传资质图");
                                return;
                            } else if (recordHolder.getVideoVerifyData() == null) {
                                ToastUtils.showToast(getContext(), "请先上传视频");
                                return;
                            }
                        } else if (recordHolder.getRecordData() == null) {
                            ToastUtils.showToast(getContext(), "请先上传语音");
                        } else if (auth_skill_container.getVisibility() == View.VISIBLE &&
                                (auth_skill_tag.getSelectedMap() == null || auth_skill_tag.getSelectedMap().isEmpty())) {
                            ToastUtils.showToast(getContext(), "请选择技能等级");
                        } else if (auth_hobby_container.getVisibility() == View.VISIBLE &&
                                (auth_hobby_tag.getSelectedMap() == null || auth_hobby_tag.getSelectedMap().isEmpty())) {
                            ToastUtils.showToast(getContext(), "请选择技能标签");
                        } else if (!recordHolder.startUpload()) {
                            startSubmit();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void initPlaceHolderView(View view) {
        complete_container = view.findViewById(R.id.l9);
        // Hidden here so that only the status check or a successful submit can reveal it.
        complete_container.setVisibility(View.GONE);
    }

    private void refreshVideoView() {
        // With a stored video, the thumbnail loads from the thumb file path and the play button
        // shows. Without one, both are cleared.
        if (recordHolder.getVideoVerifyData() != null) {
            FrescoImageLoader.getInstance().load(auth_video_content, FrescoImageLoader.getFileUri(recordHolder.getVideoVerifyData().thumb));
            ViewUtils.show(video_play_btn);
        } else {
            auth_video_content.setImageURI("");
            ViewUtils.hide(video_play_btn);
        }
    }

    //====================================数据mask===================================//
    private void requestData() {
        helper.requestData(new UserServeAuthorizeHelper.AuthResult() {
            @Override
            public void onSuccess(AuthInfoBean data) {
                // Replaces skill_id with the id from the loaded data, converted from its numeric
                // value. startSubmit later parses this string.
                UserServeAuthorizeFragment.this.skill_id = String.valueOf(data.getSkill_id());
                updateAuthInfoData(data);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void requestAttrDada() {
        helper.requestAttr(new UserServeAuthorizeHelper.AttrResult() {
            @Override
            public void onSuccess(List<AuthAttrBean> data) {
                // Passing null for both selection lists builds the tag groups with nothing
                // preselected.
                updateAuthLabels(data, null, null);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void updateAuthInfoData(AuthInfoBean infoBean) {
        // Each media part is applied only when present. Missing parts keep the defaults that the
        // init methods set.
        if (infoBean.getImage() != null) {
            FrescoImageLoader.getInstance().load(auth_pic_content, infoBean.getImage().getUrl());
            recordHolder.setImageData(LocalMediaData.fromNetImage(infoBean.getImage()));
        }
        if (infoBean.getVoice() != null) {
            LocalMediaData data = LocalMediaData.fromNetImage(infoBean.getVoice());
            updateVoiceData(data);
            recordHolder.setRecordData(data);
        }
        if (infoBean.getVideo() != null) {
            LocalMediaData data = LocalMediaData.fromNetImage(infoBean.getVideo());
            // A duration under 1000 is multiplied by 1000, so 15 becomes 15000, while 15000 is
            // kept as it is.
            if (data.duration < 1000) {
                data.duration = data.duration * 1000;
            }
            recordHolder.setVideoVerifyData(data);
            refreshVideoView();
        }
        // An empty saved introduction leaves the field untouched instead of clearing it.
        if (!TextUtils.isEmpty(infoBean.getContent())) {
            auth_introduce_content.setText(infoBean.getContent());
        }
        // attrs_arr supplies the tag definitions. attrs and labels supply the preselected skill
        // and hobby values.
        updateAuthLabels(infoBean.getAttrs_arr(), infoBean.getAttrs(), infoBean.getLabels());
    }

    private void startSubmit() {
        helper.submitSkillAuth(new UserServeAuthorizeHelper.Result() {
            @Override
            public void onFail(String error) {
                ToastUtils.showToast(getContext(), error);
            }

            @Override
            public void onSuccess() {
                // The success handler shows the completion panel and posts a skill item carrying
                // both ids on the default event bus.
                complete_container.setVisibility(View.VISIBLE);
                SkillCategoryBean.SkillListBean skillListBean = new SkillCategoryBean.SkillListBean();
                // Both ids must be decimal integer strings here, or Integer.parseInt throws.
                skillListBean.setUser_skill_id(Integer.parseInt(user_skill_id));
                skillListBean.setId(Integer.parseInt(skill_id));
                EventBusManager.getInstance().getDefaultBus().post(skillListBean);
            }
        });
    }

    private void updateVoiceData(LocalMediaData data) {
        // Same scaling as for video: a duration of 8 becomes 8000 before the player is given the
        // data.
        if (data.duration < 1000) {
            data.duration = data.duration * 1000;
        }
        auth_voice_content.initData(data);
        ViewUtils.show(auth_voice_content);
        ViewUtils.hide(auth_voice_ic);

    }

    private void updateAuthLabels(List<AuthAttrBean> list, List<ConditionBean> skill_data, List<ConditionBean> hobby_data) {

        // With no attribute definitions, both tag groups are hidden and nothing is built.
        if (list == null || list.size() == 0) {
            auth_skill_container.setVisibility(View.GONE);
            auth_hobby_container.setVisibility(View.GONE);
            return;
        }

        // The key "attr_value_id" fills the skill group and "label_value_id" fills the hobby
        // group. Any other key is ignored, and a group with no matching key keeps its current
        // visibility.
        for (AuthAttrBean bean : list) {
            if (TextUtils.equals(bean.getKey(), "attr_value_id")) {
                updateLabels(auth_skill_tag, bean, skill_data);
                auth_skill_container.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(bean.getKey(), "label_value_id")) {
                updateLabels(auth_hobby_tag, bean, hobby_data);
                auth_hobby_container.setVisibility(View.VISIBLE);
            }
        }
        // A group made visible above is hidden again if it ended up with no child tags, for
        // example when its condition list was empty.
        if (auth_skill_tag.getChildTags() == null || auth_skill_tag.getChildTags().size() == 0) {
            auth_skill_container.setVisibility(View.GONE);
        }
        if (auth_hobby_tag.getChildTags() == null || auth_hobby_tag.getChildTags().size() == 0) {
            auth_hobby_container.setVisibility(View.GONE);
        }

    }

    private void updateLabels(ServeTagContainerLayout target, AuthAttrBean bean, @Nullable List<ConditionBean> data) {
        List<Tag> tags = new ArrayList<>();
        // Each condition becomes one tag, with its name as text and its value as a string. For
        // conditions [A=1, B=2] and preselected [B], this gives A "1" unselected and B "2"
        // selected.
        for (ConditionBean conditionBean : bean.getCondition()) {
            Tag tag = new Tag();
            tag.text = conditionBean.getName();
            tag.val = String.valueOf(conditionBean.getVal());
            if (data != null && !data.isEmpty()) {
                for (ConditionBean b : data) {
                    // Preselection matches by name, not by value.
                    if (TextUtils.equals(b.getName(), conditionBean.getName())) {
                        tag.selected = true;
                    }
                }
            }
            tags.add(tag);
        }
        //radio-单选,checkbox-多选
        if (TextUtils.equals(bean.getType(), "radio")) {
            target.setMaxSelectedTagCount(1);
        } else if (TextUtils.equals(bean.getType(), "checkbox")) {
            target.setMaxSelectedTagCount(3);
        }
        target.addTags(tags);
    }

    public String getSkillLabels() {
        StringBuilder builder = new StringBuilder();
        // Selected values are appended with no separator, in the map's iteration order. One
        // selection of "2" gives "2".
        if (auth_skill_tag != null && auth_skill_tag.getSelectedMap() != null) {
            for (Map.Entry<Integer, Tag> entry : auth_skill_tag.getSelectedMap().entrySet()) {
                builder.append(entry.getValue().val);
            }
        }
        return builder.toString();
    }


    public String getHobbyLabels() {
        StringBuilder builder = new StringBuilder();
        if (auth_hobby_tag != null && auth_hobby_tag.getSelectedMap() != null) {
            // Each selected value is followed by a comma, so selections "3" and "5" give "3,5,"
            // with a trailing comma. No selection gives an empty string.
            for (Map.Entry<Integer, Tag> entry : auth_hobby_tag.getSelectedMap().entrySet()) {
                builder.append(entry.getValue().val);
                builder.append(",");
            }
        }
        return builder.toString();
    }


    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public void setSkill_id(String skill_id) {
        this.skill_id = skill_id;
    }

    public void setUserSkillId(String user_skill_id) {
        this.user_skill_id = user_skill_id;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored, and super is not called.
        if (data == null) {
            return;
        }
        List<LocalMediaData> list = MediaPrepareActivity.parseResult(requestCode, resultCode, data);
        // When parseResult returns items, the first is stored as the image and shown from its file
        // path, whatever the request code.
        if (list != null && list.size() > 0) {
            recordHolder.setImageData(list.get(0));
            FrescoImageLoader.getInstance().load(auth_pic_content, FrescoImageLoader.getFileUri(list.get(0).path));
        } else if (RESULT_VIDEO_VERIFY == requestCode) {
            List<LocalMediaData> videos = data.getParcelableArrayListExtra("param1");
            if (videos != null && videos.size() > 0) {
                recordHolder.setVideoVerifyData(videos.get(0));
                refreshVideoView();
            }
        }
    }
}

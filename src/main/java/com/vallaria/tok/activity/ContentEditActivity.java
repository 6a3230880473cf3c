/*
 * A screen for writing a post of text and up to nine photos under a topic type, either as a new
 * post or as a reply (isAck 1). initView reads the intent extras, asks for a location by IP and
 * fills the topic spinner. Publishing checks the input and uploads each photo. Every upload reply
 * reaches uiHandler, which adds the returned path to retUri; when the reply count equals
 * selectedNum, MakeAppContent is sent for publishing. With no photos, publishing starts at once.
 * The publish reply may add a reply record and then closes the screen. All of these callbacks run
 * on the main thread and share the fields below.
 */
package com.vallaria.tok.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPPToolbarActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.Moment;
import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.entity.YoLocation;
import com.vallaria.tok.entity.channel.TopicType;
import com.vallaria.tok.entity.content.ContentEx;
import com.vallaria.tok.handler.HttpContentHandler;
import com.vallaria.tok.handler.HttpUploadFileHandler;
import com.vallaria.tok.handler.HttpUserInfoGetHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ContentEditActivity extends BGAPPToolbarActivity implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate, View.OnClickListener {
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;
    private static final int PRC_PHOTO_PICKER = 1;
    /**
     * The key for the Moment put into the result intent, which getMoment reads back.
     */
    private static final String EXTRA_content = "EXTRA_content";
    private static final String TAG = "ContentEditActivity";
    private EditText mContentEt;

    //图片列表
    private BGASortableNinePhotoLayout mPhotosSnpl;
    SocApplication myApp;

    public  static Moment getMoment(Intent intent){
        return intent.getParcelableExtra(EXTRA_content);
    }
    private ContentEditActivity context;
    YoLocation pubLocation ;
    /**
     * When isAck is 1, the spinner opens on its last entry and a successful publish also saves a
     * reply record.
     */
    Integer isAck = 0; //是否是应约类型
    Integer ackType = 0;
    /**
     * contentId and toUid come from the intent and are passed on only to FriendAckRecordAdd.
     */
    Long contentId = 0L;
    Long toUid = 0L;
    /**
     * Semicolon-separated uploaded paths. With uid 42 and replies "a.jpg" and "b.jpg", it becomes
     * "/42/a.jpg;/42/b.jpg".
     */
    String retUri = "";
    /**
     * upLoadedNum counts upload replies. Publishing starts when it equals selectedNum.
     */
    Integer upLoadedNum = 0;
    Integer selectedNum = 0;
    /**
     * Spinner position; MakeAppContent sends the code of topicTypes at this position.
     */
    Integer spinSel = 0;
    /**
     * Indexes match the spinner positions, so spinSel can be used directly as an index.
     */
    ArrayList<TopicType> topicTypes = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        myApp = (SocApplication)getApplication();
        setContentView(R.layout.activity_topic_content);
        mContentEt = findViewById(R.id.et_content_add_content);
        mPhotosSnpl = findViewById(R.id.snpl_content_add_photos);
        ImageView content_back_iv = findViewById(R.id.content_back_iv);
        content_back_iv.setOnClickListener(this);
        Button publish_btn = findViewById(R.id.tv_content_add_publish);
        publish_btn.setOnClickListener(this);
        // The action bar stays hidden except while the photo picker is open.
        getSupportActionBar().hide();
        // InitParam must run first, because initGoalSpinner reads isAck to choose the starting
        // selection.
        InitParam();
        initGoalSpinner();
    }
    public void  InitParam()  {
        // Starts from the logged-in user's location. GetLocation may later overwrite its fields
        // with the IP lookup reply.
        pubLocation = myApp.loginUser.getLocation();
        // Asynchronous; the reply arrives on uiHandler with what set to UI_HTTP_GETLOC.
        HttpUserInfoGetHandler.GetUserLocationByIP(uiHandler, UI_HTTP_GETLOC);

        isAck = this.getIntent().getIntExtra("isAck", 0);
        ackType = this.getIntent().getIntExtra("ackType",0);
        contentId = this.getIntent().getLongExtra("contentId", 0);
        toUid = this.getIntent().getLongExtra("toUid",0);
    }
    private void initGoalSpinner(){
        List<String> list = new ArrayList<>();
        Spinner typeSpinner = this.findViewById(R.id.anonymous_friend_goal_spinner);
        // Any scope other than 999 or 1001 leaves only the prompt, so no topic can be chosen and
        // publishing is refused.
        Integer topicScope = this.getIntent().getIntExtra("topicScope", 0);
        // Position 0 is a prompt. Scope 999 then offers five topic types and 1001 offers one.
        topicTypes.add(new TopicType("请选择", 0));
        if (topicScope.equals(999)) {
            topicTypes.add(new TopicType("漂流瓶", 1));
            topicTypes.add(new TopicType("组队上车", 2));
            topicTypes.add(new TopicType("赏金任务", 3));
            topicTypes.add(new TopicType("活动报名", 4));
            topicTypes.add(new TopicType("穿云箭", 999));
        } else if (topicScope.equals(1001)){
            topicTypes.add(new TopicType("动态", 1001));
        }
        for (int i= 0;i < topicTypes.size(); i++){
            list.add(topicTypes.get(i).Name);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, list);
        typeSpinner.setAdapter(adapter);
        // One Toast is reused for every selection, so its text is replaced instead of new toasts
        // stacking up.
        final Toast toast = Toast.makeText(this.getApplicationContext(),"default toast",Toast.LENGTH_SHORT);   //只是为了声明一个新的 toast
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                toast.setText(list.get(position));
                // Position 0 is the prompt. GetTopicContentForSave rejects it, and MakeAppContent
                // uses this value as an index into topicTypes.
                spinSel = position;
                toast.show();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing.
            }
        });
        // A reply opens on the last entry of the list: 穿云箭 in scope 999, 动态 in scope 1001.
        if (isAck.equals(1)){
            // In scope 999 the list has six entries, so position 5 is chosen. The listener then
            // sets spinSel, and MakeAppContent sends code 999.
            typeSpinner.setSelection(list.size() - 1);
        }
    }

    @Override
    protected void setListener() {
        // The cap of nine also limits the picker, which is given the remaining slots in
        // choicePhotoWrapper.
        mPhotosSnpl.setMaxItemCount(9);
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setSortable(true);
        mPhotosSnpl.setDelegate(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        setTitle("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_content_add_publish: //提交保存
                // Returns true as soon as the requests are sent, so the screen closes before the
                // uploads or the publish reply come back.
                if(GetTopicContentForSave()){
                    finish();
                }
                break;
            case R.id.content_back_iv: //返回
                finish();
                break;
        }
    }
 public boolean GetTopicContentForSave(){
     // Position 0 is the prompt, so a topic type must be chosen.
     if (spinSel == 0) {
         Toast.makeText(this, "须填选择一个互动主题！", Toast.LENGTH_SHORT).show();
         return false;
     }
     // The text counts only if it is not blank after trimming. Either text or at least one photo
     // is needed.
     if (mContentEt.getText().toString().trim().length() == 0 && mPhotosSnpl.getItemCount() == 0) {
         Toast.makeText(this, "须填写这一刻的想法或选择照片！", Toast.LENGTH_SHORT).show();
         return false;
     }
         //上传多张照片，逐张调用上传接口
     try {
         // uiHandler handles replies only after this method returns, so upload replies are
         // compared with this final count.
         selectedNum = mPhotosSnpl.getData().size();
         for (int i = 0; i< selectedNum; i++){
             String filePath = mPhotosSnpl.getData().get(i);
             //记录图片组id
             UserInfo user = myApp.loginUser;
             // The shared loginUser gets a new picture group id, taken from the current time in
             // milliseconds, before each upload.
             user.setPicGroupId("dynamic_" + (new Date()).getTime());
             // Each reply comes back as UI_HTTP_UPLOAD, with msg.obj holding the stored file name
             // as a String.
             HttpUploadFileHandler.upLodeFile(context, user, AppConstants.FILETYPE_IMAGE+"", filePath, uiHandler, UI_HTTP_UPLOAD);
         }

     } catch (IOException e) {
         e.printStackTrace();
     }
     //没有照片时直接发布
     if (selectedNum == 0) {
         HttpContentHandler.ApplyPubContent(myApp.loginUser, MakeAppContent(), uiHandler, UI_HTTP_PUBLISH);
     }

     // The caller gets the local photo paths and the trimmed text, not the uploaded paths.
     Intent intent = new Intent();
     intent.putExtra(EXTRA_content, new Moment(mContentEt.getText().toString().trim(),mPhotosSnpl.getData()));
     setResult(RESULT_OK, intent);
     return true;
 }
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The preview result replaces the whole photo list in onActivityResult.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(mPhotosSnpl.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), RC_PHOTO_PREVIEW);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
        Toast.makeText(this, "排序发生变化", Toast.LENGTH_SHORT).show();
    }

    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        // Shown while the picker is open. A successful pick hides it again in onActivityResult.
        getSupportActionBar().show();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录
                    .maxChooseCount(mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount()) // 图片选择张数的最大值
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build();
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            // If the user grants the permissions, the annotation calls this method again through
            // the forwarding in onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sends the result on to onPermissionsGranted or onPermissionsDenied and
        // to any method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == RC_CHOOSE_PHOTO) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result adds to the current photos. A preview result replaces them whatever the
        // result code.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            getSupportActionBar().hide();
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }

    /**
     * Reads the new post's id from the publish reply and records it against the original contentId
     * and toUid. For example, {"code":0,"data":{"contentId":77}} gives Fid 77.
     */
    public void SaveContentAckRecord(String response) {
        // Stays 0 if the publish reply is not code 0 or cannot be parsed. Then no record is
        // sent.
        Long Fid =  0L;  //应约内容ID
        Integer ackResult =  0;  //应约人的操作
        Integer isFriend = 4;

        try {
            JSONObject jsonStr = new JSONObject(response);
            Integer code = Integer.valueOf(jsonStr.getInt("code"));
            if(code.equals(0)){
                JSONObject content = jsonStr.getJSONObject("data");
                Fid = content.getLong("contentId");
            }
        } catch (Exception e){
        }
        if (Fid.equals(0L)) {
            return;
        }
        // The content is built again only to read its text for the record.
        ContentEx contentEx = MakeAppContent();
        // No case handles UI_HTTP_APPLYACK in uiHandler, so its reply falls to default and is not
        // acted on.
        HttpContentHandler.FriendAckRecordAdd(myApp.loginUser,contentId,toUid ,contentEx.getContent().getContent(),Fid,ackResult, isFriend, uiHandler, UI_HTTP_APPLYACK);
    }
    public void GetLocation(String response) {
        JSONObject result = null;
        try {
            result = new JSONObject(response);
            // Android's JSONObject.getString turns a numeric code into text, so both 0 and "0"
            // match here.
            if("0".equals(result.getString("code"))){
                JSONObject locObj = result.getJSONObject("content");
                pubLocation.setCountry(locObj.getString("country"));
                pubLocation.setProvince(locObj.getString("province"));
                pubLocation.setCity(locObj.getString("city"));
                JSONObject cityInfo = locObj.getJSONObject("cityInfo");
                String lng = cityInfo.getString("lng");
                String lat = cityInfo.getString("lat");
                pubLocation.setLng(Float.valueOf(lng));
                pubLocation.setLat(Float.valueOf(lat));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Built from the current fields. retUri holds all uploaded paths only after the last upload
     * reply has arrived, and the topic code comes from topicTypes at spinSel.
     */
    public ContentEx MakeAppContent() {
        ContentEx contentEx = new ContentEx();
        contentEx.setUid(myApp.loginUser.uid);
        contentEx.getContent().setImgUris(retUri);
        contentEx.getContent().setContent(mContentEt.getText().toString());
        contentEx.getContent().setContentType(AppConstants.CONTENTYPE_TEXT_IMAGE);
        contentEx.getContent().setLocation(pubLocation);

        contentEx.getContentPubIdx().setTopicType(topicTypes.get(spinSel).code);
        contentEx.getContentPubIdx().setShowType(1);
        contentEx.getContentPubIdx().setPublicLevel(1);
        contentEx.getContentPubIdx().setStatus(AppConstants.STATUS_APPLY_PUB);
        return contentEx;
    }
    /**
     * These values tell the replies on uiHandler apart. Each request passes one as its reply code.
     */
    final int UI_HTTP_GETLOC = 1003;
    final int UI_HTTP_UPLOAD = 1001;
    final int UI_HTTP_PUBLISH = 1002;
    final int UI_HTTP_APPLYACK = -2;
    /**
     * The no-argument Handler uses the looper of the thread that creates the activity, the main
     * thread. That is why the callbacks share the fields without locking.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String)msg.obj;
            switch (msg.what)
            {
                case UI_HTTP_GETLOC:
                    GetLocation(result);
                    break;
                case UI_HTTP_UPLOAD:
                    Log.i(TAG,"uiHandler upload file return " + result);
                    upLoadedNum++;
                    // The separator is added only before the second and later paths.
                    if (!("".equals(retUri))){
                        retUri += ";";
                    }
                    retUri += "/" + myApp.loginUser.uid + "/" + result;
                    // Integer.equals compares values. Only the reply that brings the count up to
                    // selectedNum starts the publish.
                    if (upLoadedNum.equals(selectedNum)) {
                        HttpContentHandler.ApplyPubContent(myApp.loginUser, MakeAppContent(), uiHandler, UI_HTTP_PUBLISH);
                    }
                    break;
                case UI_HTTP_PUBLISH:
                    if (isAck.equals(1)){
                        SaveContentAckRecord(result);
                    }
                    // Closes the screen after the publish reply, whether or not a reply record was
                    // sent.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}

package com.vallaria.tok.entity;

import com.vallaria.tok.service.socketService.model.RoomInfo;
import com.vallaria.tok.utils.JSONToolUtil;

import org.json.JSONObject;

public class UserInfo {

    public Long uid;
    public String pwd;
    public String sid;
    public String token;
    public Integer roomeRole = 0;
    public String name;
    public String headUrl = "";
    public String picUrl = "";
    public String sex = "";
    public String devId = "";
    public String birthday;
    public String introduce = "";

    public String picGroupId = ""; //图片组ID
    public Integer age = 20;
    public String voiceUrl = "";
    public String voiceText = "";
    public String profession = "";

    public String on_offLineTime;
    public Integer onlineStatus = 0;

    public RoomInfo roomInfo = new RoomInfo();
    public YoLocation location = new YoLocation();

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getRoomeRole() {
        return roomeRole;
    }

    public void setRoomeRole(Integer roomeRole) {
        this.roomeRole = roomeRole;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public YoLocation getLocation() {
        return location;
    }

    public void setLocation(YoLocation location) {
        this.location = location;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPicGroupId() {
        return picGroupId;
    }

    public void setPicGroupId(String picGroupId) {
        this.picGroupId = picGroupId;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getOn_offLineTime() {
        return on_offLineTime;
    }

    public void setOn_offLineTime(String on_offLineTime) {
        this.on_offLineTime = on_offLineTime;
    }



    public void ParseFromJSONObject(JSONObject user)
    {
        try{
            uid = JSONToolUtil.GetLong(user,"uid",0L);
            name = JSONToolUtil.GetString(user, "nickName", "");
            JSONObject jsonObject = null;
            try{
                jsonObject = user.getJSONObject("user");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            try{
                if (jsonObject != null)
                {
                    headUrl = JSONToolUtil.GetString(jsonObject, "headUrl", "");
                }
                if("".equals(headUrl)){
                    headUrl = user.getString("headUrl");
                }

                onlineStatus = JSONToolUtil.GetInt(jsonObject,"onlineStatus",0);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            try{picUrl = user.getString("picUrl");}catch (Exception e){ e.printStackTrace();}
            try{voiceUrl = user.getString("voiceUrl");}catch (Exception e){ e.printStackTrace();}
            try{
                if (jsonObject != null)
                {
                    sex = JSONToolUtil.GetString(jsonObject, "sex", "");
                }
                if("".equals(sex) || "0".equals(sex))
                {
                    sex = "" + user.getInt("sex");
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            try{
                try{birthday = user.getString("birthday");}catch (Exception e){ e.printStackTrace();}
                try{location.Country = user.getString("country");}catch (Exception e){ e.printStackTrace();}
                try{location.Province = user.getString("province");}catch (Exception e){ e.printStackTrace();}
                try{location.City = user.getString("city");}catch (Exception e){ e.printStackTrace();}
                try{location.County = user.getString("county");}catch (Exception e){ e.printStackTrace();}
                try{introduce = user.getString("introduce");}catch (Exception e){ e.printStackTrace();}
                try{profession = user.getString("profession");}catch (Exception e){ e.printStackTrace();}
                try{age = user.getInt("age");}catch (Exception e){ e.printStackTrace();}
                voiceText = user.getString("voiceText");

            }catch (Exception e)
            {
                // a missing voiceText is ignored
            }
        }catch (Exception e)
        {

        }

    }

    public void UserInfoClean(){
        if(name == null || "null".equals(name))
        {
            name = "";
        }
        if(headUrl == null || "null".equals(headUrl))
        {
            headUrl = "";
        }
        if(voiceUrl == null || "null".equals(voiceUrl))
        {
            voiceUrl = "";
        }
        if(picUrl == null || "null".equals(picUrl))
        {
            picUrl = "";
        }
        if(picGroupId == null || "null".equals(picGroupId))
        {
            picGroupId = "";
        }
        if(sex == null || "null".equals(sex))
        {
            sex = "";
        }
        if(birthday == null || "null".equals(birthday))
        {
            birthday = "";
        }
        if(introduce == null || "null".equals(introduce))
        {
            introduce = "";
        }
    }

}

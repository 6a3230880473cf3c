/*
 * Models a paid companion service offered in a channel: the service's id, name, gold price and
 * length in minutes, plus the profile of the user who provides it. ValueOf fills both the service
 * fields and the embedded UserInfo from a single flat JSON object.
 */
package com.vallaria.tok.entity.subject;

import com.vallaria.tok.entity.UserInfo;
import com.vallaria.tok.utils.JSONToolUtil;

import org.json.JSONObject;

/// 陪玩服务: 提供服务的用户, 价格(金币)和时长(分钟)
public class ChannelPeiwan {
    public UserInfo userInfo = new UserInfo();
    public String serviceId;
    public String serviceName;
    public Integer priceGold;
    public Integer timeMinute;
    public String subjectName;

    /**
     * Each read passes its own default ("", 0 or 0L) to JSONToolUtil. subjectName is not read from
     * the JSON here.
     */
    public void ValueOf(JSONObject jsonObject) {
        serviceId = JSONToolUtil.GetString(jsonObject, "serviceId", "");
        serviceName = JSONToolUtil.GetString(jsonObject, "serviceName", "");
        priceGold = JSONToolUtil.GetInt(jsonObject, "priceGold", 0);
        timeMinute = JSONToolUtil.GetInt(jsonObject, "timeMinute", 0);

        userInfo.setUid(JSONToolUtil.GetLong(jsonObject, "uid", 0L));
        userInfo.setName(JSONToolUtil.GetString(jsonObject, "nickName", ""));
        userInfo.setHeadUrl(JSONToolUtil.GetString(jsonObject, "headUrl", ""));
        userInfo.setSex(JSONToolUtil.GetString(jsonObject, "sex", ""));
        userInfo.setAge(JSONToolUtil.GetInt(jsonObject, "age", 0));
        userInfo.setIntroduce(JSONToolUtil.GetString(jsonObject, "introduce", ""));
        userInfo.setOnlineStatus(JSONToolUtil.GetInt(jsonObject, "onlineStatus", 0));
        // Writes into userInfo.location directly, so location must already be non-null on the
        // UserInfo created at construction.
        userInfo.location.setCity(JSONToolUtil.GetString(jsonObject, "city", ""));
    }
}

/*
 * Wraps one UserInfo for a user listed in a channel. The field starts as a fresh UserInfo and can
 * be replaced as a whole.
 */
package com.vallaria.tok.entity.subject;

import com.vallaria.tok.entity.UserInfo;

/// 频道中的用户(在线或已离开)
public class ChannelPlayer {
    public UserInfo userInfo = new UserInfo();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}

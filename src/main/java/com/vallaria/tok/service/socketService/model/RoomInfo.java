/*
 * Plain holder of the user's current room; fields start at 0 or empty strings rather than null.
 */
package com.vallaria.tok.service.socketService.model;

/// 用户当前所在的房间
public class RoomInfo {
    public Long roomId = 0L;
    public String roomType = "";
    public Integer userRole = 0;
    public String name = "";
}

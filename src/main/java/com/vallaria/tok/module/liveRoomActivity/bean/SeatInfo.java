/*
 * Holds one seat's state for the seat grid: who sits there, whether it is empty, a stars count,
 * its id and two status codes. SeatAdapter reads isEmpty to choose between the user's avatar, name
 * and stars and a placeholder, and reads micStatus and probStatus to decide whether the status
 * icon shows.
 */
package com.vallaria.tok.module.liveRoomActivity.bean;

import com.vallaria.tok.entity.UserInfo;

public class SeatInfo {
    public UserInfo seatUser = null;
    public Boolean isEmpty=true;
    public Integer stars=0;    //userlist的魅力值, 不同的上下文的星选用来显示魅力值或分红归属百分比, 优先显示百分比
    public int seatId = 0;   //宫格页面的唯一ID
    public int micStatus = 0;    //麦管理状态按钮 0-正常没人, 1-正常有人, 2-禁麦没人, 3-禁麦有人, 4-锁麦没人, 5-锁麦有人
    /**
     * SeatAdapter shows the status icon when this or micStatus is above 1, so a value of 2 here
     * shows it even if micStatus is 0 or 1.
     */
    public int probStatus = 0;


    /**
     * A new seat counts as empty yet has stars 100 (replacing the field's default of 0) and a
     * blank UserInfo, so seatUser is non-null until userLeave runs.
     */
    public SeatInfo(int seatId) {
        this.seatId=seatId;
        this.stars = 100;
        this.micStatus=0;
        this.probStatus=0;
        this.seatUser=new UserInfo();
    }

    /**
     * userSitDown and userLeave change seatUser and isEmpty together; setSeatUser and setEmpty
     * change only one of them.
     */
    public void userSitDown ( UserInfo userInfo ){
        this.seatUser = userInfo;
        isEmpty=false;
    }

    public void userLeave ( UserInfo user ){
        seatUser=null;
        isEmpty=true;
    }

    public UserInfo getUserInfo (){
        return seatUser;
    }

    public UserInfo getSeatUser() {
        return seatUser;
    }

    public void setSeatUser(UserInfo seatUser) {
        this.seatUser = seatUser;
    }

    public Boolean getEmpty() {
        return isEmpty;
    }

    public void setEmpty(Boolean empty) {
        isEmpty = empty;
    }

    public Integer getStars() {
        return stars;
    }

    public void setStars(Integer stars) {
        this.stars = stars;
    }

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public int getMicStatus() {
        return micStatus;
    }

    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }

    public int getProbStatus() {
        return probStatus;
    }

    public void setProbStatus(int probStatus) {
        this.probStatus = probStatus;
    }
}

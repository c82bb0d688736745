/*
 * Holds a user's data as one Parcelable bundle: Long ids, name and phone strings, sign, token,
 * invite code, device info, int offer and level, and nested Parcelable objects such as Point,
 * Wallet and OrderCount. writeToParcel and the Parcel constructor, reached through CREATOR, handle
 * all eighteen fields in one fixed order. The order ends with level, which is declared after
 * CREATOR but is still part of the parcel.
 */
package com.synolix.defenghui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    private Long customerId;
    private Long fatherAdminUserId;
    private String fatherAdminUserName;
    private LaterGroup laterGroup;
    private NormalObject loginType;
    private String name;
    private int offer;
    private Point point;
    private String phoneNumber;
    private String sign;
    private String token;
    private UserStatus userStatus;
    private Wallet wallet;
    private WxEntity wxEntity;
    private String invitecode;
    private String deviceInfo;
    private OrderCount orderCount;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getFatherAdminUserId() {
        return fatherAdminUserId;
    }

    public void setFatherAdminUserId(Long fatherAdminUserId) {
        this.fatherAdminUserId = fatherAdminUserId;
    }

    public String getFatherAdminUserName() {
        return fatherAdminUserName;
    }

    public void setFatherAdminUserName(String fatherAdminUserName) {
        this.fatherAdminUserName = fatherAdminUserName;
    }

    public LaterGroup getLaterGroup() {
        return laterGroup;
    }

    public void setLaterGroup(LaterGroup laterGroup) {
        this.laterGroup = laterGroup;
    }

    public NormalObject getLoginType() {
        return loginType;
    }

    public void setLoginType(NormalObject loginType) {
        this.loginType = loginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    public WxEntity getWxEntity() {
        return wxEntity;
    }

    public void setWxEntity(WxEntity wxEntity) {
        this.wxEntity = wxEntity;
    }

    public int getOffer() {
        return offer;
    }

    public void setOffer(int offer) {
        this.offer = offer;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public OrderCount getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(OrderCount orderCount) {
        this.orderCount = orderCount;
    }

    public UserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eighteen writes below define the Parcel layout, and the Parcel constructor must read
        // them in exactly this order. The Long ids go through writeValue so that null is kept.
        dest.writeValue(this.customerId);
        dest.writeValue(this.fatherAdminUserId);
        dest.writeString(this.fatherAdminUserName);
        // writeParcelable stores the object's class name before its fields, so a null field is
        // allowed. The reader needs a class loader that can find that class, which is why each
        // read passes the field type's loader.
        dest.writeParcelable(this.laterGroup, flags);
        dest.writeParcelable(this.loginType, flags);
        dest.writeString(this.name);
        // offer is a primitive int, so it is always present in the parcel, and an unset value
        // reads back as 0.
        dest.writeInt(this.offer);
        dest.writeParcelable(this.point, flags);
        dest.writeString(this.phoneNumber);
        // sign and token are plain strings that are only copied here. A null string stays null
        // through writeString and readString.
        dest.writeString(this.sign);
        dest.writeString(this.token);
        dest.writeParcelable(this.userStatus, flags);
        dest.writeParcelable(this.wallet, flags);
        dest.writeParcelable(this.wxEntity, flags);
        dest.writeString(this.invitecode);
        dest.writeString(this.deviceInfo);
        // OrderCount writes its own four ints nested inside this entry.
        dest.writeParcelable(this.orderCount, flags);
        // level is written last, matching its place at the end of the class. Moving this write
        // requires moving the matching read too.
        dest.writeInt(this.level);
    }

    protected UserInfo(Parcel in) {
        // The reads mirror writeToParcel position for position. The Long values are cast from
        // readValue, which returns null when null was written.
        this.customerId = (Long) in.readValue(Long.class.getClassLoader());
        this.fatherAdminUserId = (Long) in.readValue(Long.class.getClassLoader());
        this.fatherAdminUserName = in.readString();
        this.laterGroup = in.readParcelable(LaterGroup.class.getClassLoader());
        this.loginType = in.readParcelable(NormalObject.class.getClassLoader());
        this.name = in.readString();
        this.offer = in.readInt();
        this.point = in.readParcelable(Point.class.getClassLoader());
        this.phoneNumber = in.readString();
        this.sign = in.readString();
        this.token = in.readString();
        this.userStatus = in.readParcelable(UserStatus.class.getClassLoader());
        this.wallet = in.readParcelable(Wallet.class.getClassLoader());
        this.wxEntity = in.readParcelable(WxEntity.class.getClassLoader());
        this.invitecode = in.readString();
        this.deviceInfo = in.readString();
        this.orderCount = in.readParcelable(OrderCount.class.getClassLoader());
        // This must remain the final read, to match the final write of level in writeToParcel.
        this.level = in.readInt();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Although declared after CREATOR, this field is part of the parcel as the last value written
     * and read.
     */
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}

/*
 * Carries one dubbing-show record: resource id, address and name, update time, user, statistics
 * and activity ids, an image URL and a nested participant record. Both levels are Parcelable. Each
 * writeToParcel writes its fields in a fixed order and the matching Parcel constructor reads them
 * back in exactly that order, so adding or moving a field needs the same change in both places.
 * The nested DubbingUserBean holds entry details such as name, teacher, phones, school, address
 * and a competition number.
 */
package com.evrovo.wys.activies.dubbingshow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description：配音秀
 */
public class DubbingShowBean implements Parcelable {


    /**
     * 配音id
     */
    private String resourceId;
    /**
     * 资源地址
     */
    private String resourceAddress;
    /**
     * 资源名字
     */
    private String resourceName;
    /**
     * 时间
     */
    private String updateTime;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 统计Id
     */
    private String statisticsId;
    /**
     * 图片地址
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatisticsId() {
        return statisticsId;
    }

    public void setStatisticsId(String statisticsId) {
        this.statisticsId = statisticsId;
    }

    public DubbingShowBean() {
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceAddress() {
        return resourceAddress;
    }

    public void setResourceAddress(String resourceAddress) {
        this.resourceAddress = resourceAddress;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the nested participant record, which may be null; it travels through the Parcel as a
     * nested Parcelable.
     */
    public DubbingUserBean getDubbingUserBean() {
        return mDubbingUserBean;
    }

    public void setDubbingUserBean(DubbingUserBean mDubbingUserBean) {
        this.mDubbingUserBean = mDubbingUserBean;
    }

    /**
     * Declared after its accessors; only its place in the Parcel order matters, and there it comes
     * last.
     */
    private DubbingUserBean mDubbingUserBean;

    private String activityId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }


    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<DubbingShowBean> CREATOR = new Creator<DubbingShowBean>() {
        @Override
        public DubbingShowBean createFromParcel(Parcel in) {
            return new DubbingShowBean(in);
        }

        @Override
        public DubbingShowBean[] newArray(int size) {
            return new DubbingShowBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is resourceId, resourceAddress, resourceName, updateTime, userId, statisticsId,
        // activityId, imageUrl, then the user bean; activityId comes before imageUrl here even
        // though it is declared after it.
        dest.writeString(this.resourceId);
        dest.writeString(this.resourceAddress);
        dest.writeString(this.resourceName);
        dest.writeString(this.updateTime);
        dest.writeString(this.userId);
        dest.writeString(this.statisticsId);
        dest.writeString(this.activityId);
        dest.writeString(this.imageUrl);
        // writeParcelable records the class name before the data, which is why the reader needs a
        // class loader; a null bean is written as null and read back as null.
        dest.writeParcelable(this.mDubbingUserBean, flags);
    }



    protected DubbingShowBean(Parcel in) {
        this.resourceId = in.readString();
        this.resourceAddress = in.readString();
        this.resourceName = in.readString();
        this.updateTime = in.readString();
        this.userId = in.readString();
        this.statisticsId = in.readString();
        this.activityId = in.readString();
        this.imageUrl = in.readString();
        // Uses DubbingUserBean's class loader to resolve the class name stored by writeParcelable.
        this.mDubbingUserBean = in.readParcelable(DubbingUserBean.class.getClassLoader());
    }

    /**
     * Participant details attached to a show record: eight strings, written and read in the same
     * order of id, name, teacher, phone, school, address, guidePhone, competitionNum.
     */
    public static class DubbingUserBean implements Parcelable {
        /**
         * 用户id
         */
        private String id;
        /**
         * 姓名
         */
        private String name;
        /**
         * 英语老师
         */
        private String teacher;
        /**
         * 电话
         */
        private String phone;
        /**
         * 学校
         */
        private String school;
        /**
         * 地址（省市区+详细地址）
         */
        private String address;
        /**
         * 指导手机号
         */
        private String guidePhone;

        /**
         * 编号
         */
        private String competitionNum;

        public String getCompetitionNum() {
            return competitionNum;
        }

        public void setCompetitionNum(String competitionNum) {
            this.competitionNum = competitionNum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getGuidePhone() {
            return guidePhone;
        }

        public void setGuidePhone(String guidePhone) {
            this.guidePhone = guidePhone;
        }

        public DubbingUserBean() {
        }

        public static final Creator<DubbingUserBean> CREATOR = new Creator<DubbingUserBean>() {
            @Override
            public DubbingUserBean createFromParcel(Parcel in) {
                return new DubbingUserBean(in);
            }

            @Override
            public DubbingUserBean[] newArray(int size) {
                return new DubbingUserBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Any of these strings may be null; writeString and readString carry null through
            // unchanged.
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.teacher);
            dest.writeString(this.phone);
            dest.writeString(this.school);
            dest.writeString(this.address);
            dest.writeString(this.guidePhone);
            dest.writeString(this.competitionNum);
        }

        protected DubbingUserBean(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.teacher = in.readString();
            this.phone = in.readString();
            this.school = in.readString();
            this.address = in.readString();
            this.guidePhone = in.readString();
            this.competitionNum = in.readString();
        }
    }
}

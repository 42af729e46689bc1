/*
 * Plain data holder for one image post: ids, URLs, plate and author details, counts kept as
 * strings, and a view type. It is neither Parcelable nor Gson-annotated, so it is filled only
 * through its setters.
 */
package com.example.skmishra.plates.Data;

public class singleImageData{
    /**
     * All of these, including the like and comment counts, are strings and start as null.
     */
    String id,mainImgurl,plateName,date,authorName,authorPic,commentCount,likeCount,platePrivacy,plateID;
    /**
     * Public and false by default, so code can read it directly or through getPojo.
     */
    public Boolean pojo = false;
    /**
     * Boxed Booleans that start null, so getOwner and getWorthyContinuing return null until set;
     * unboxing that null into a boolean throws NullPointerException.
     */
    Boolean owner,worthyContinuing;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Declared apart from the other strings and private, but like them it starts as null.
     */
    private String user_id;

    public String getPlateID() {
        return plateID;
    }

    public void setPlateID(String plateID) {
        this.plateID = plateID;
    }

    public String getPlatePrivacy() {
        return platePrivacy;
    }

    public void setPlatePrivacy(String platePrivacy) {
        this.platePrivacy = platePrivacy;
    }

    public Boolean getWorthyContinuing() {
        return worthyContinuing;
    }

    public void setWorthyContinuing(Boolean worthyContinuing) {
        this.worthyContinuing = worthyContinuing;
    }

    public Boolean getPojo() {
        return pojo;
    }

    public void setPojo(Boolean pojo) {
        this.pojo = pojo;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Starts at 0 until setViewType assigns another value.
     */
    int viewType;

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public Boolean getOwner() {
        return owner;
    }

    public void setOwner(Boolean owner) {
        this.owner = owner;
    }

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public String getAuthorPic() {
        return authorPic;
    }

    public void setAuthorPic(String authorPic) {
        this.authorPic = authorPic;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Starts as an empty string, so getCaption is non-null unless setCaption(null) is called.
     */
    String caption = "";

    public String getMainImgurl() {
        return mainImgurl;
    }

    public void setMainImgurl(String mainImgurl) {
        this.mainImgurl = mainImgurl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Lists the author, date, main image URL, caption, plate name and id; counts, privacy and
     * flags are left out.
     */
    @Override
    public String toString() {
        return "\nautor:"+authorName
                +"\nauthorImage:"+authorPic
                +"\ndate:"+date
                +"\nmainImg:"+mainImgurl
                +"\ncaption:"+caption
                +"\nmainUrl:"+mainImgurl
                +"\nplateName:"+plateName
                +"\nid:"+id;
    }


}

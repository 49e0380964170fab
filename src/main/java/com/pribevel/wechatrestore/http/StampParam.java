/*
 * Holds the settings for a repeated text stamp and passes them between Android components as a
 * Parcelable. The settings are an RGB font colour, text size, horizontal and vertical spacing,
 * margin, opacity, rotation, layout mode and the text itself, and each has a default. Each setter
 * returns this, so values can be chained. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and CREATOR connects that constructor to the framework.
 */
package com.pribevel.wechatrestore.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 水印参数信息
 *
 */
public class StampParam implements Parcelable {
    /**
     * The default colour components give pure red (255, 0, 0); nothing here clamps any of them to
     * the 0–255 range.
     */
    private int fontColorR = 255;   //默认颜色深度
    private int fontColorG = 0;   //默认颜色深度
    private int fontColorB = 0;   //默认颜色深度
    private float textSize = 20;   //字号大小
    private double horizontalSpace = 50;   //水平间距
    private double verticalSpace = 100;   //垂直间距
    private double margin = 10;      //边距
    /**
     * No range check is made, so any double is kept and parcelled as given.
     */
    private double opacity = 0.5;     //透明度
    private double rotate = 30;      //角度
    private StampAlignmentEnum alignment = StampAlignmentEnum.FULL_PAGE;   //排列方式
    /**
     * The text defaults to the date on which the object is built, formatted as year-month-day with
     * the device's default time zone and locale.
     */
    private String content = new SimpleDateFormat("yyyy-MM-dd").format(new Date());      //内容

    public StampParam() {

    }

    /**
     * Fields must be read in the same sequence writeToParcel uses. If one side is reordered or a
     * field is added to only one side, every later value is read into the wrong field.
     */
    public StampParam(Parcel in) {
        this.fontColorR = in.readInt();
        this.fontColorG = in.readInt();
        this.fontColorB = in.readInt();
        this.textSize = in.readFloat();
        this.horizontalSpace = in.readDouble();
        this.verticalSpace = in.readDouble();
        this.margin = in.readDouble();
        this.opacity = in.readDouble();
        this.rotate = in.readDouble();
        // Alignment travels as its enum constant name. valueOf throws IllegalArgumentException if
        // the name matches no constant, and NullPointerException if the string is null.
        this.alignment = StampAlignmentEnum.valueOf(in.readString());
        this.content = in.readString();
    }

    public int getFontColorR() {
        return fontColorR;
    }

    public StampParam setFontColorR(int fontColorR) {
        this.fontColorR = fontColorR;
        return this;
    }

    public int getFontColorG() {
        return fontColorG;
    }

    public StampParam setFontColorG(int fontColorG) {
        this.fontColorG = fontColorG;
        return this;
    }

    public int getFontColorB() {
        return fontColorB;
    }

    public StampParam setFontColorB(int fontColorB) {
        this.fontColorB = fontColorB;
        return this;
    }

    public float getTextSize() {
        return textSize;
    }

    public StampParam setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public double getHorizontalSpace() {
        return horizontalSpace;
    }

    public StampParam setHorizontalSpace(double horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        return this;
    }

    public double getVerticalSpace() {
        return verticalSpace;
    }

    public StampParam setVerticalSpace(double verticalSpace) {
        this.verticalSpace = verticalSpace;
        return this;
    }

    public double getMargin() {
        return margin;
    }

    public StampParam setMargin(double margin) {
        this.margin = margin;
        return this;
    }

    public double getOpacity() {
        return opacity;
    }

    public StampParam setOpacity(double opacity) {
        this.opacity = opacity;
        return this;
    }

    public double getRotate() {
        return rotate;
    }

    public StampParam setRotate(double rotate) {
        this.rotate = rotate;
        return this;
    }

    public StampAlignmentEnum getAlignment() {
        return alignment;
    }

    public StampParam setAlignment(StampAlignmentEnum alignment) {
        this.alignment = alignment;
        return this;
    }

    public String getContent() {
        return content;
    }

    public StampParam setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fontColorR);
        dest.writeInt(this.fontColorG);
        dest.writeInt(this.fontColorB);
        dest.writeFloat(this.textSize);
        dest.writeDouble(this.horizontalSpace);
        dest.writeDouble(this.verticalSpace);
        dest.writeDouble(this.margin);
        dest.writeDouble(this.opacity);
        dest.writeDouble(this.rotate);
        // Alignment must not be null at this point, because name() is called on it. Setting it to
        // null through setAlignment makes this line throw.
        dest.writeString(this.alignment.name());
        // writeString accepts null, and the Parcel constructor then reads the content back as
        // null.
        dest.writeString(this.content);
    }

    /**
     * Android finds the Parcelable factory through this static field. newArray only allocates an
     * empty typed array of the requested size.
     */
    public static final Creator<StampParam> CREATOR = new Creator<StampParam>() {
        @Override
        public StampParam createFromParcel(Parcel source) {
            return new StampParam(source);
        }

        @Override
        public StampParam[] newArray(int size) {
            return new StampParam[size];
        }
    };
}

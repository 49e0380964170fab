/*
 * VIP status returned with login. It holds whether the user is a VIP, the start and end times as
 * strings, the type name and number, and six permission flags. The flags cover viewing and
 * exporting chats and recovering images, videos, voice and files. Setters chain, and both getVip
 * and isVip read the same field.
 */
package com.pribevel.wechatrestore.http.response;

public class VipInfoData {
    boolean vip;             //是否VIP用户
    /**
     * The times are kept as raw strings; nothing here parses them or checks their order.
     */
    String starttime;       //VIP起始时间
    String endtime;         //VIP结束时间
    String vipname;         //VIP类型名称
    int viptypeno;          //VIP类型编号

    /**
     * All permission flags default to false, so a reply that omits one denies that action.
     */
    private boolean canViewChat;                //查看聊天记录
    private boolean canExportChat;              //导出聊天记录
    private boolean canRecoverImage;            //恢复图片
    private boolean canRecoverVideo;            //恢复视频
    private boolean canRecoverVoice;            //恢复语音
    private boolean canRecoverFile;             //恢复文件

    public boolean getVip() {
        return vip;
    }

    /**
     * The Boolean argument is unboxed, so passing null throws NullPointerException. A primitive
     * boolean argument selects the overload that takes a boolean instead.
     */
    public VipInfoData setVip(Boolean vip) {
        this.vip = vip;
        return this;
    }

    public String getStarttime() {
        return starttime;
    }

    public VipInfoData setStarttime(String starttime) {
        this.starttime = starttime;
        return this;
    }

    public String getEndtime() {
        return endtime;
    }

    public VipInfoData setEndtime(String endtime) {
        this.endtime = endtime;
        return this;
    }

    public String getVipname() {
        return vipname;
    }

    public VipInfoData setVipname(String vipname) {
        this.vipname = vipname;
        return this;
    }

    public int getViptypeno() {
        return viptypeno;
    }

    public VipInfoData setViptypeno(int viptypeno) {
        this.viptypeno = viptypeno;
        return this;
    }

    public boolean isCanViewChat() {
        return canViewChat;
    }

    public VipInfoData setCanViewChat(boolean canViewChat) {
        this.canViewChat = canViewChat;
        return this;
    }

    public boolean isCanExportChat() {
        return canExportChat;
    }

    public VipInfoData setCanExportChat(boolean canExportChat) {
        this.canExportChat = canExportChat;
        return this;
    }

    public boolean isCanRecoverImage() {
        return canRecoverImage;
    }

    public VipInfoData setCanRecoverImage(boolean canRecoverImage) {
        this.canRecoverImage = canRecoverImage;
        return this;
    }

    public boolean isCanRecoverVideo() {
        return canRecoverVideo;
    }

    public VipInfoData setCanRecoverVideo(boolean canRecoverVideo) {
        this.canRecoverVideo = canRecoverVideo;
        return this;
    }

    public boolean isCanRecoverVoice() {
        return canRecoverVoice;
    }

    public VipInfoData setCanRecoverVoice(boolean canRecoverVoice) {
        this.canRecoverVoice = canRecoverVoice;
        return this;
    }

    public boolean isCanRecoverFile() {
        return canRecoverFile;
    }

    public VipInfoData setCanRecoverFile(boolean canRecoverFile) {
        this.canRecoverFile = canRecoverFile;
        return this;
    }

    public boolean isVip() {
        return vip;
    }

    public VipInfoData setVip(boolean vip) {
        this.vip = vip;
        return this;
    }

}
